/*
 * Binds the Main activity's view fields to the views in its layout and clears them again. The
 * constructor looks up each field's id under a root view and assigns the result to the matching
 * field on Main; unbind sets those same fields to null. Binding must happen after the layout
 * exists, and unbind may run only once per binding.
 */
package mitania.wethr;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flask.colorpicker.ColorPickerView;
import com.zcw.togglebutton.ToggleButton;

public class Main_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled; null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  private Main target;

  @UiThread
  public Main_ViewBinding(Main target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Main_ViewBinding(Main target, View source) {
    // Stored before the lookups so unbind can later find the same activity and clear its fields.
    this.target = target;

    // Each lookup throws if the id has no view under source or the view is of another type; the
    // quoted text names the field in that error. Each field name must exist on Main and each id in
    // R.id, or this class does not compile.
    target.navLayout = Utils.findRequiredViewAsType(source, R.id.navLayout, "field 'navLayout'", DrawerLayout.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.iconView = Utils.findRequiredViewAsType(source, R.id.iconView, "field 'iconView'", ImageView.class);
    target.navigation = Utils.findRequiredViewAsType(source, R.id.navigation, "field 'navigation'", NavigationView.class);
    target.calendarNavMenu = Utils.findRequiredViewAsType(source, R.id.calendarNavMenu, "field 'calendarNavMenu'", NavigationView.class);
    target.dayTextView = Utils.findRequiredViewAsType(source, R.id.dayTextView, "field 'dayTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.timeTextView = Utils.findRequiredViewAsType(source, R.id.timeTextView, "field 'timeTextView'", TextView.class);
    target.temperatureTextView = Utils.findRequiredViewAsType(source, R.id.temperatureTextView, "field 'temperatureTextView'", TextView.class);
    target.summaryTextView = Utils.findRequiredViewAsType(source, R.id.summaryTextView, "field 'summaryTextView'", TextView.class);
    target.locationTextView = Utils.findRequiredViewAsType(source, R.id.locationTextView, "field 'locationTextView'", TextView.class);
    target.debugTextView = Utils.findRequiredViewAsType(source, R.id.debugTextView, "field 'debugTextView'", TextView.class);
    // These two are bound as plain View with no type check, so a view of any type with these ids
    // is accepted.
    target.topBackupView = Utils.findRequiredView(source, R.id.topBackupView, "field 'topBackupView'");
    target.bottomBackupView = Utils.findRequiredView(source, R.id.bottomBackupView, "field 'bottomBackupView'");
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loadingLayout, "field 'loadingLayout'", RelativeLayout.class);
    target.termsTextView = Utils.findRequiredViewAsType(source, R.id.termsTextView, "field 'termsTextView'", TextView.class);
    target.wethrTextView = Utils.findRequiredViewAsType(source, R.id.wethrTextView, "field 'wethrTextView'", TextView.class);
    target.retryTextView = Utils.findRequiredViewAsType(source, R.id.retryTextView, "field 'retryTextView'", TextView.class);
    target.dailyForecastRecyclerView = Utils.findRequiredViewAsType(source, R.id.dailyForecastRecyclerView, "field 'dailyForecastRecyclerView'", RecyclerView.class);
    target.infinityTextView = Utils.findRequiredViewAsType(source, R.id.infinityTextView, "field 'infinityTextView'", TextView.class);
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.colorPickerView, "field 'colorPickerView'", ColorPickerView.class);
    target.colorViewerRecyclerView = Utils.findRequiredViewAsType(source, R.id.colorViewerRecyclerView, "field 'colorViewerRecyclerView'", RecyclerView.class);
    target.infinitySwitch = Utils.findRequiredViewAsType(source, R.id.infinitySwitch, "field 'infinitySwitch'", ToggleButton.class);
    target.tempSwitch = Utils.findRequiredViewAsType(source, R.id.tempSwitch, "field 'tempSwitch'", ToggleButton.class);
    target.timeStampSwitch = Utils.findRequiredViewAsType(source, R.id.timeStampSwitch, "field 'timeStampSwitch'", ToggleButton.class);
    target.rainIndicatorSwitch = Utils.findRequiredViewAsType(source, R.id.rainIndicatorSwitch, "field 'rainIndicatorSwitch'", ToggleButton.class);
    target.maxTemp = Utils.findRequiredViewAsType(source, R.id.maxTemp, "field 'maxTemp'", TextView.class);
    target.minTemp = Utils.findRequiredViewAsType(source, R.id.minTemp, "field 'minTemp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Main target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled so the guard above rejects any later call.
    this.target = null;

    target.navLayout = null;
    target.relativeLayout = null;
    target.iconView = null;
    target.navigation = null;
    target.calendarNavMenu = null;
    target.dayTextView = null;
    target.dateTextView = null;
    target.timeTextView = null;
    target.temperatureTextView = null;
    target.summaryTextView = null;
    target.locationTextView = null;
    target.debugTextView = null;
    target.topBackupView = null;
    target.bottomBackupView = null;
    target.loadingLayout = null;
    target.termsTextView = null;
    target.wethrTextView = null;
    target.retryTextView = null;
    target.dailyForecastRecyclerView = null;
    target.infinityTextView = null;
    target.colorPickerView = null;
    target.colorViewerRecyclerView = null;
    target.infinitySwitch = null;
    target.tempSwitch = null;
    target.timeStampSwitch = null;
    target.rainIndicatorSwitch = null;
    target.maxTemp = null;
    target.minTemp = null;
  }
}
