/*
 * Fetches a forecast for the device's last known location and shows it as an hourly feed under a
 * header, with a daily drawer at the end side and a settings drawer at the start side. onCreate
 * wires the views and calls loadForecast, which checks the permission, picks a location and builds
 * the request URL. It then fetches the JSON and place name on a background thread and hands both
 * to showForecast on the UI thread. showForecast parses the JSON through buildForecastLists and
 * unlocks the drawers. The static fields are shared with the adapters, Forecast and ColorAdapter.
 * showForecastAtTop and setForecastColor need a non-empty forecastList and a set
 * dailyForecastAdapter, so they only work after a successful load.
 */
package mitania.wethr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.zcw.togglebutton.ToggleButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import butterknife.ButterKnife;

/**
 * The app's one screen: the hourly feed under a header showing the forecast at its top, the daily
 * forecast drawer at the end side and the settings drawer at the start side.
 */
public class Main extends Activity {
    /** The icons that have a drawable, under their forecast names. */
    static final List<String> ICONS = Arrays.asList("clear-day", "clear-night", "rain", "snow", "sleet",
            "wind", "fog", "cloudy", "partly-cloudy-day", "partly-cloudy-night");

    /**
     * Replaced, not cleared, by each buildForecastLists. Adapters made earlier keep the old list,
     * so the infinity switch passes whatever list is current when it is tapped.
     */
    public static ArrayList<Forecast> forecastList = new ArrayList<>();
    public static FeedAdapter feedAdapter;
    /**
     * Static so that getFirstVisiblePositionRaw and setForecastColor can reach the feed without an
     * instance.
     */
    public static RecyclerView feedListView;
    /**
     * Set in onCreate; setForecastColor casts it back to Main, so it must hold the running
     * activity.
     */
    public static Context mainContext;
    /**
     * Display flags set by the settings switches. isCelsius is read by formatTemperature; the
     * other two take effect when feedAdapter redraws its rows.
     */
    public static boolean isCelsius = false;
    public static boolean showTimeInterval = true;
    public static boolean showRainNotif = true;

    // Assigned by Main_ViewBinding, so not private.
    DrawerLayout navLayout;
    RelativeLayout relativeLayout;
    ImageView iconView;
    NavigationView navigation;
    NavigationView calendarNavMenu;
    TextView dayTextView;
    TextView dateTextView;
    TextView timeTextView;
    TextView temperatureTextView;
    TextView summaryTextView;
    TextView locationTextView;
    TextView debugTextView;
    View topBackupView;
    View bottomBackupView;
    RelativeLayout loadingLayout;
    TextView termsTextView;
    TextView wethrTextView;
    TextView retryTextView;
    RecyclerView dailyForecastRecyclerView;
    TextView infinityTextView;
    ColorPickerView colorPickerView;
    RecyclerView colorViewerRecyclerView;
    ToggleButton infinitySwitch;
    ToggleButton tempSwitch;
    ToggleButton timeStampSwitch;
    ToggleButton rainIndicatorSwitch;
    TextView maxTemp;
    TextView minTemp;

    /**
     * Created only in buildForecastLists, so it is null until the first successful load; the
     * drawer lock keeps its users out until then.
     */
    DailyForecastAdapter dailyForecastAdapter;
    ColorPreviewAdapter colorPreviewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        mainContext = this;

        feedListView = findViewById(R.id.feedListView);
        feedListView.setLayoutManager(new LinearLayoutManager(this));
        // Keeps the header in step with the feed: every scroll re-reads the first visible row.
        feedListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                showForecastAtTop();
            }
        });
        dailyForecastRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        colorViewerRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // The drawers act on the forecast, so they stay shut until it has loaded.
        navLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Runs before any forecast exists, so the handlers it installs only touch the forecast
        // once the unlocked drawers let the user reach them.
        setUpSettings();

        retryTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadForecast();
            }
        });
        // The first attempt; retryTextView repeats it after a failure.
        loadForecast();
    }

    private void setUpSettings() {
        // The flags are static and outlive the activity, so the switches start matching them
        // rather than their layout defaults.
        if (isCelsius) tempSwitch.setToggleOn();
        if (showTimeInterval) timeStampSwitch.setToggleOn();
        if (showRainNotif) rainIndicatorSwitch.setToggleOn();
        showPaletteEnds();

        infinitySwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            public void onToggle(boolean on) {
                // Swaps between the finite and the infinite adapter over the same list and stores
                // it in feedAdapter. Later notifyDataSetChanged calls then reach the adapter that
                // is shown.
                feedAdapter = on ? new InfiniteFeedAdapter(Main.this, forecastList) : new FeedAdapter(Main.this, forecastList);
                feedListView.setAdapter(feedAdapter);
            }
        });
        tempSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            public void onToggle(boolean on) {
                // The unit changes first, so the palette ends, the header and the daily drawer all
                // redraw in the new unit.
                isCelsius = on;
                showPaletteEnds();
                showForecastAtTop();
                dailyForecastAdapter.notifyDataSetChanged();
            }
        });
        timeStampSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            public void onToggle(boolean on) {
                showTimeInterval = on;
                feedAdapter.notifyDataSetChanged();
            }
        });
        rainIndicatorSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            public void onToggle(boolean on) {
                showRainNotif = on;
                feedAdapter.notifyDataSetChanged();
            }
        });

        // Set before the adapter is made: setOnClickListener makes a view clickable, and the
        // adapter's constructor makes the inactive buttons unclickable.
        View.OnClickListener paletteListener = new View.OnClickListener() {
            public void onClick(View v) {
                // One listener serves all six editor buttons, chosen by view id.
                switch (v.getId()) {
                    case R.id.saveButton:
                        colorPreviewAdapter.save();
                        break;
                    case R.id.minusButton:
                        colorPreviewAdapter.removeItem();
                        break;
                    case R.id.plusButton:
                        colorPreviewAdapter.addItem(colorPickerView.getSelectedColor());
                        break;
                    case R.id.cancelButton:
                        colorPreviewAdapter.cancel();
                        break;
                    case R.id.defaultButton:
                        colorPreviewAdapter.setToDefault();
                        break;
                    case R.id.testGradientButton:
                        // testTapped flips ColorPreviewAdapter.testingGradient. The feed is then
                        // recoloured from the test index or the saved index to match, and both the
                        // feed and the header are redrawn.
                        colorPreviewAdapter.testTapped();
                        ColorAdapter.setColors(forecastList, ColorPreviewAdapter.testingGradient
                                ? ColorAdapter.testRainbowIndex : ColorAdapter.rainbowIndex);
                        feedAdapter.notifyDataSetChanged();
                        setForecastColor();
                        break;
                }
            }
        };
        for (int id : new int[]{R.id.saveButton, R.id.minusButton, R.id.plusButton, R.id.cancelButton,
                R.id.defaultButton, R.id.testGradientButton}) {
            findViewById(id).setOnClickListener(paletteListener);
        }
        // The editor starts from the saved palette, ColorAdapter.rainbowArray.
        colorPreviewAdapter = new ColorPreviewAdapter(this, ColorAdapter.rainbowArray);
        colorViewerRecyclerView.setAdapter(colorPreviewAdapter);
        colorPickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
            public void onColorSelected(int selectedColor) {
                // The picker's ARGB int becomes six hex digits with no alpha and no '#'. For
                // example, 0xff05007e gives "05007e".
                colorPreviewAdapter.setColor(ColorAdapter.colorPickerIntToHex(selectedColor));
            }
        });
    }

    /** Takes the last known location and fetches its forecast; on failure shows retryTextView. */
    void loadForecast() {
        // Hidden at the start of each attempt; every failure path below shows it again.
        retryTextView.setVisibility(View.GONE);
        // Without the permission it only asks and returns. onRequestPermissionsResult calls
        // loadForecast again once the answer comes.
        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 0);
            return;
        }
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // GPS is tried first and the network provider second; a null from both means no fix is
        // cached.
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location == null) {
            retryTextView.setVisibility(View.VISIBLE);
            return;
        }
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // The stored forecast_url, or the string resource by default, is followed by "lat,lon" to
        // four decimals. Locale.US keeps the decimal point a dot, so 40.7128, -74.0060 gives
        // "40.7128,-74.0060".
        final String url = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("forecast_url", getString(R.string.forecast_url))
                + String.format(Locale.US, "%.4f,%.4f", latitude, longitude);
        // Both the network read and the Geocoder block, so they run off the UI thread. Their
        // results are posted back because views may only be changed on the UI thread.
        new Thread(new Runnable() {
            public void run() {
                final String json = fetch(url);
                final String place = findPlaceName(latitude, longitude);
                runOnUiThread(new Runnable() {
                    public void run() {
                        showForecast(json, place);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is ever asked for, so only the first result is checked, and
        // requestCode is ignored. An empty result, as when the request is cancelled, counts as a
        // denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadForecast();
        } else {
            retryTextView.setVisibility(View.VISIBLE);
        }
    }

    /** The answer's body, or null when the request fails. */
    static String fetch(String address) {
        // try-with-resources closes the stream on both paths. An HTTP error status makes
        // getInputStream throw, which ends in the catch below.
        try (InputStream in = new URL(address).openConnection().getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies 8 KB chunks until read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e("IOException", e.toString());
            return null;
        }
    }

    /** The place's name from the Geocoder, else the coordinates. */
    String findPlaceName(double latitude, double longitude) {
        try {
            // Asks for at most one address.
            List<Address> addresses = new Geocoder(this).getFromLocation(latitude, longitude, 1);
            // A locality can be missing even when an address is found, so each of these cases
            // falls through to the coordinates.
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                return addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            Log.e("IOException", e.toString());
        }
        // Two decimals and Locale.US: 40.7128, -74.0060 gives "40.71, -74.01".
        return String.format(Locale.US, "%.2f, %.2f", latitude, longitude);
    }

    void showForecast(String json, String place) {
        try {
            // A failed fetch becomes a JSONException, so a missing answer and a malformed one take
            // the same retry path. The loading screen stays up in both cases.
            if (json == null) throw new JSONException("No forecast");
            buildForecastLists(new JSONObject(json));
        } catch (JSONException e) {
            Log.e("JSONException", e.toString());
            retryTextView.setVisibility(View.VISIBLE);
            return;
        }
        // Reached only after the lists are built, so the drawers are unlocked only once they have
        // data.
        locationTextView.setText(place);
        loadingLayout.setVisibility(View.GONE);
        navLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * One forecast per hour of hourly.data, then 24 extrapolated hours for each day of daily.data
     * that starts after the last of them; colours them and hands the lists to the adapters.
     */
    void buildForecastLists(JSONObject json) throws JSONException {
        // getJSONObject throws when "hourly" or "daily" is absent, and showForecast turns that
        // into a retry.
        JSONArray hourly = json.getJSONObject("hourly").getJSONArray("data");
        JSONArray daily = json.getJSONObject("daily").getJSONArray("data");
        // Assigned before any Forecast is built, because the static Forecast methods below read
        // and extend Main.forecastList.
        forecastList = new ArrayList<>();
        for (int i = 0; i < hourly.length(); i++) {
            forecastList.add(new Forecast(hourly.getJSONObject(i)));
        }
        ArrayList<DailyForecast> dailyForecastList = new ArrayList<>();
        for (int i = 0; i < daily.length(); i++) {
            DailyForecast day = new DailyForecast(daily.getJSONObject(i));
            dailyForecastList.add(day);
            // Only days starting after the last forecast so far get 24 extrapolated hours, so
            // hours that are already covered are not duplicated. The list's last entry moves
            // forward as each day is appended. With 24 hourly entries and four days, the first day
            // is skipped and the list ends at 24 + 3 × 24 = 96.
            if (day.time > forecastList.get(forecastList.size() - 1).time) {
                ArrayList<Forecast> hours = Forecast.extrapolateHourlyForecastsFromDailyObject(daily.getJSONObject(i));
                // Null when the day lacks a needed field such as temperatureLow; that day then
                // adds no hours.
                if (hours != null) forecastList.addAll(hours);
            }
        }
        // Runs after every hour is in place, since it fills per-hour data such as rain codes and
        // time text over the whole list. The gradient is then built from the saved palette before
        // the colours are looked up in it.
        Forecast.generateAdditionalForecastData();
        ColorAdapter.generateRainbowForecast();
        ColorAdapter.setColors(forecastList, ColorAdapter.rainbowIndex);

        // The adapters are made only once the list is complete. showForecastAtTop comes last
        // because it needs dailyForecastAdapter for the day name.
        dailyForecastAdapter = new DailyForecastAdapter(this, dailyForecastList);
        dailyForecastRecyclerView.setAdapter(dailyForecastAdapter);
        feedAdapter = new FeedAdapter(this, forecastList);
        feedListView.setAdapter(feedAdapter);
        showForecastAtTop();
    }

    /** Fills the header with the forecast at the top of the feed. */
    void showForecastAtTop() {
        // The modulo maps positions past the list's end back into it. With 96 hours, position 100
        // shows hour 4.
        Forecast forecast = forecastList.get(getFirstVisiblePositionRaw() % forecastList.size());
        Calendar calendar = Calendar.getInstance();
        // Forecast times are in milliseconds.
        calendar.setTimeInMillis(forecast.time);
        dayTextView.setText(dailyForecastAdapter.getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)));
        // Calendar.MONTH counts from zero, so December, which is 11, prints as 12, for example
        // "12/16".
        dateTextView.setText((calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE));
        timeTextView.setText(forecast.timeText);
        temperatureTextView.setText(formatTemperature(forecast.temperature));
        summaryTextView.setText(forecast.summary);
        // A forecast icon without a drawable shows the "unavailable" one. Resource names need
        // underscores, so "clear-night" looks up clear_night.
        String iconName = checkIconAvailable(forecast.icon) ? formatHyphenToUnderscore(forecast.icon) : "unavailable";
        // The resource is looked up by name at run time, so a name with no drawable behind it
        // would give id 0.
        iconView.setImageResource(getResources().getIdentifier(iconName, "drawable", getPackageName()));
        setForecastColor();
    }

    /** The palette runs over 0-99 °F. */
    private void showPaletteEnds() {
        // In Celsius these read "37°C" and "-17°C": 67 × 5 / 9 = 37, and -32 × 5 / 9 = -160 / 9,
        // which truncates toward zero to -17.
        maxTemp.setText(formatTemperature(99));
        minTemp.setText(formatTemperature(0));
    }

    /** Whole degrees in the chosen unit, for the header, the palette ends and the daily drawer. */
    static String formatTemperature(double fahrenheit) {
        // The cast truncates the difference before the integer multiply and divide, so the result
        // is truncated twice. For example, 36.5°F gives (int) 4.5 = 4, then 4 × 5 / 9 = 2, shown
        // as "2°C".
        return isCelsius ? (int) (fahrenheit - 32) * 5 / 9 + "°C" : (int) fahrenheit + "°F";
    }

    public static Context getContext() {
        return mainContext;
    }

    /** Paints the header in the colour of the forecast at the top of the feed, and the ends behind it. */
    public static void setForecastColor() {
        // Static so that adapters can call it. It relies on mainContext being this activity, set
        // in onCreate.
        Main main = (Main) mainContext;
        Forecast top = forecastList.get(getFirstVisiblePositionRaw() % forecastList.size());
        // Colours are stored as six hex digits without '#', which parseColor needs.
        main.relativeLayout.setBackgroundColor(Color.parseColor("#" + top.color));
        // The views behind the feed take the first and the last hour's colours whatever the scroll
        // position.
        main.topBackupView.setBackgroundColor(Color.parseColor("#" + forecastList.get(0).color));
        main.bottomBackupView.setBackgroundColor(Color.parseColor("#" + forecastList.get(forecastList.size() - 1).color));
    }

    public static boolean checkIconAvailable(String icon) {
        // An exact, case-sensitive match against ICONS; any other name counts as unavailable.
        return ICONS.contains(icon);
    }

    /** Resource names can't hold hyphens: "partly-cloudy-day" gives "partly_cloudy_day". */
    public static String formatHyphenToUnderscore(String name) {
        return name.replace('-', '_');
    }

    /** The feed's first visible adapter position, 0 before it is laid out. */
    public static int getFirstVisiblePositionRaw() {
        // Not reduced modulo the list size; callers do that. findFirstVisibleItemPosition gives -1
        // when no row is laid out, and the max turns it into 0.
        return Math.max(0, ((LinearLayoutManager) feedListView.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
