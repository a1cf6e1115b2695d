package mitania.wethr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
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

    static void setForecastUrl(String url) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("forecast_url", url).commit();
    }

    static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static void setLocation(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    static Main start() {
        return Robolectric.buildActivity(Main.class).setup().get();
    }

    /** Runs the main looper until the load has ended, shown by the feed or by retryTextView. */
    static void waitForLoad(Main main) throws InterruptedException {
        for (int i = 0; i < 500 && main.loadingLayout.getVisibility() == View.VISIBLE
                && main.retryTextView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settle();
    }

    /** Lets the main looper run its frames: layouts, scrolls and animations. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
