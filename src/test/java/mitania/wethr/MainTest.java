package mitania.wethr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.View;

import forecastapi.ForecastServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.TimeZone;

/** The jobs, each run through Main against the forecast stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    ForecastServer server;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Main.isCelsius = false;
        Main.showTimeInterval = true;
        Main.showRainNotif = true;
        ColorAdapter.rainbowArray = ColorAdapter.defaultRainbowArray.clone();
        ColorPreviewAdapter.testingGradient = false;
        server = AppHost.startServer(AppHost.SAMPLE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static Main loaded() throws Exception {
        AppHost.grantLocation();
        AppHost.setLocation(40.7128, -74.0060);
        Main main = AppHost.start();
        AppHost.waitForLoad(main);
        return main;
    }

    @Test
    public void j1_startsOnTheLoadingScreenThenShowsTheFeed() throws Exception {
        AppHost.grantLocation();
        AppHost.setLocation(40.7128, -74.0060);
        Main main = AppHost.start();
        // The load may end during start(); the loading screen staying is J2's.
        assertEquals("Wethr", main.wethrTextView.getText().toString());
        assertEquals("Powered by Dark Sky", main.termsTextView.getText().toString());

        AppHost.waitForLoad(main);
        assertEquals(View.GONE, main.loadingLayout.getVisibility());
        assertEquals(96, Main.feedListView.getAdapter().getItemCount());
        assertEquals("40.71, -74.01", main.locationTextView.getText().toString());
    }

    @Test
    public void j2_aFailedLoadShowsRetryAndATapLoadsAgain() throws Exception {
        Main main = AppHost.start();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, asked);
        main.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, main.retryTextView.getVisibility());

        // Permission but no location.
        AppHost.grantLocation();
        tapRetry(main);
        assertEquals(View.VISIBLE, main.retryTextView.getVisibility());

        // The forecast API refuses the request.
        AppHost.setLocation(40.7128, -74.0060);
        AppHost.setForecastUrl(server.url() + "x");
        tapRetry(main);
        assertEquals(View.VISIBLE, main.retryTextView.getVisibility());

        // The answer lacks daily data.
        File data = File.createTempFile("forecast", ".json");
        Files.write(data.toPath(), "{\"hourly\":{\"data\":[]}}".getBytes());
        ForecastServer partial = AppHost.startServer(data.getPath());
        tapRetry(main);
        partial.stop();
        assertEquals(View.VISIBLE, main.retryTextView.getVisibility());
        assertEquals(View.VISIBLE, main.loadingLayout.getVisibility());

        AppHost.setForecastUrl(server.url());
        tapRetry(main);
        assertEquals(View.GONE, main.retryTextView.getVisibility());
        assertEquals(View.GONE, main.loadingLayout.getVisibility());
    }

    static void tapRetry(Main main) throws Exception {
        main.retryTextView.performClick();
        AppHost.waitForLoad(main);
    }
}
