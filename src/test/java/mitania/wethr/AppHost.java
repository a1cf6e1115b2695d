/*
 * Prepares the Robolectric environment for a run of Main. startServer serves a data file through a
 * ForecastServer and stores its URL as the forecast_url preference that Main reads. grantLocation
 * and setLocation give Main the permission and a cached GPS fix. start builds the activity through
 * setup, whose onCreate begins a load at once. Main fetches on its own thread and posts the result
 * to the main looper, which runs only when idled, so waitForLoad polls and idles until the load
 * ends. tap and settle drive touches and frames.
 */
package mitania.wethr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import forecastapi.ForecastServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Does the host's part for a run of Main under Robolectric: the forecast stand-in and the
 * forecast_url setting pointing at it, the location permission and the device's location.
 */
class AppHost {
    static final String SAMPLE = "stubs/forecast.json";

    static ForecastServer startServer(String dataPath) throws Exception {
        ForecastServer server = new ForecastServer(dataPath);
        setForecastUrl(server.url());
        return server;
    }

    /**
     * commit writes synchronously, so the next loadForecast already reads the new URL.
     */
    static void setForecastUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("forecast_url", url).commit();
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void setLocation(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        // The GPS provider, because loadForecast asks it first.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static Main start() {
        // setup runs create, start, resume and makes the activity visible, so loadForecast has
        // already started when this returns.
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Runs the main looper until the load has ended, shown by the feed or by retryTextView. */
    static void waitForLoad(Main main) throws InterruptedException {
        // Polls at most 500 times 20 ms, about ten seconds. It stops when loadingLayout is hidden
        // on success or retryTextView shows on failure.
        for (int i = 0; i < 500 && main.loadingLayout.getVisibility() == View.VISIBLE
                && main.retryTextView.getVisibility() != View.VISIBLE; i++) {
            // The sleep gives the fetching thread time to finish; idle then runs the result it
            // posted with runOnUiThread.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** Taps v at (x, y) as a finger does: a view that is not clickable ignores it. */
    static void tap(View v, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, so the view treats them as one tap and
        // applies its own clickability.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    static void tap(View v) {
        // One pixel in from the top-left corner, inside any laid-out view.
        tap(v, 1, 1);
    }

    /** Lets the main looper run its frames: layouts, scrolls and animations. */
    static void settle() {
        // Moves the main looper's clock on two seconds, so smooth scrolls and drawer animations
        // finish before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
