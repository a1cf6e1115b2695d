/*
 * Drives Main end to end under Robolectric against a local ForecastServer serving the sample JSON.
 * It covers loading and retrying, the feed, the header, the daily drawer, the settings switches
 * and the palette editor. setUp resets every static that Main, ColorAdapter and
 * ColorPreviewAdapter keep, so one test's switches or saved palette cannot carry into the next. It
 * also fixes the zone to UTC so dates read the same. loaded() runs the successful path that most
 * tests start from, and tearDown stops each test's server.
 */
package mitania.wethr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import forecastapi.ForecastServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

/** What the user does, each run through Main against the forecast stand-in. */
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
        // Also points forecast_url at this server.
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
    public void startsOnTheLoadingScreenThenShowsTheFeed() throws Exception {
        AppHost.grantLocation();
        AppHost.setLocation(40.7128, -74.0060);
        // onCreate has already started loadForecast by now.
        Main main = AppHost.start();
        // The load may end during start(); the failed load below keeps the loading screen.
        assertEquals("Wethr", main.wethrTextView.getText().toString());
        assertEquals("Powered by Dark Sky", main.termsTextView.getText().toString());

        AppHost.waitForLoad(main);
        assertEquals(View.GONE, main.loadingLayout.getVisibility());
        // 24 hourly entries plus 24 for each of the three later days.
        assertEquals(96, Main.feedListView.getAdapter().getItemCount());
        // No locality is found here, so the header shows the coordinates to two decimals.
        assertEquals("40.71, -74.01", main.locationTextView.getText().toString());
    }

    @Test
    public void aFailedLoadShowsRetryAndATapLoadsAgain() throws Exception {
        // No permission has been granted, so onCreate asks for it and loads nothing.
        Main main = AppHost.start();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, asked);
        // A denial reaches the same retry path as any other failure.
        main.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, main.retryTextView.getVisibility());

        // Permission but no location.
        AppHost.grantLocation();
        tapRetry(main);
        assertEquals(View.VISIBLE, main.retryTextView.getVisibility());

        // The forecast API refuses the request.
        AppHost.setLocation(40.7128, -74.0060);
        // With "x" added to its path the request fails, fetch returns null and showForecast shows
        // retry.
        AppHost.setForecastUrl(server.url() + "x");
        tapRetry(main);
        assertEquals(View.VISIBLE, main.retryTextView.getVisibility());

        // The answer lacks daily data.
        File data = File.createTempFile("forecast", ".json");
        // The daily key is missing, so buildForecastLists throws at "daily". The loading screen
        // stays while retry shows.
        Files.write(data.toPath(), "{\"hourly\":{\"data\":[]}}".getBytes());
        // startServer also repoints forecast_url at this partial server until it is set back
        // below.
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
        // performClick calls the listener directly, without a touch.
        main.retryTextView.performClick();
        AppHost.waitForLoad(main);
    }

    @Test
    public void theFeedHasABarPerHourAndATapScrollsToIt() throws Exception {
        Main main = loaded();
        // 24 hours, then 24 for each of the three days after them.
        assertEquals(96, Main.forecastList.size());
        // Extrapolation continues one hour after the last hourly entry.
        assertEquals(Main.forecastList.get(23).time + 3600000, Main.forecastList.get(24).time);
        // Child index equals adapter position only because the feed is still at its top.
        View row = Main.feedListView.getChildAt(10);
        assertEquals(Color.parseColor("#" + Main.forecastList.get(10).color), ((ColorDrawable) row.findViewById(R.id.bar).getBackground()).getColor());
        assertEquals("10:00", ((TextView) row.findViewById(R.id.timeTextView)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.rainIndicator).getVisibility());
        assertEquals(View.GONE, Main.feedListView.getChildAt(9).findViewById(R.id.rainIndicator).getVisibility());

        LinearLayoutManager layout = (LinearLayoutManager) Main.feedListView.getLayoutManager();
        int last = layout.findLastVisibleItemPosition();
        // The last visible row is cut off. Tapping its bar scrolls until that row is fully shown.
        assertEquals(last - 1, layout.findLastCompletelyVisibleItemPosition());
        layout.findViewByPosition(last).findViewById(R.id.bar).performClick();
        AppHost.settle();
        assertEquals(last, layout.findLastCompletelyVisibleItemPosition());
    }

    @Test
    public void theHeaderShowsTheForecastAtTheTopOfTheFeed() throws Exception {
        Main main = loaded();
        assertEquals("Wed 12/16 12:00 AM 36°F Clear", header(main));
        // The icon "clear-night" resolves to the clear_night drawable.
        assertEquals(R.drawable.clear_night, shadowOf(main.iconView.getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor("#" + Main.forecastList.get(0).color), ((ColorDrawable) main.relativeLayout.getBackground()).getColor());
        assertEquals(Color.parseColor("#" + Main.forecastList.get(0).color), ((ColorDrawable) main.topBackupView.getBackground()).getColor());
        assertEquals(Color.parseColor("#" + Main.forecastList.get(95).color), ((ColorDrawable) main.bottomBackupView.getBackground()).getColor());

        // It follows the feed; an icon without a drawable shows "unavailable".
        Main.feedListView.scrollBy(0, Main.feedListView.getChildAt(0).getHeight() * 16);
        AppHost.settle();
        assertEquals(16, Main.getFirstVisiblePositionRaw());
        assertEquals("Wed 12/16 4:00 PM 56°F Hail", header(main));
        // Hour 16's icon is not in ICONS, so the header shows the unavailable drawable.
        assertEquals(R.drawable.unavailable, shadowOf(main.iconView.getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor("#" + Main.forecastList.get(16).color), ((ColorDrawable) main.relativeLayout.getBackground()).getColor());
    }

    static String header(Main main) {
        return main.dayTextView.getText() + " " + main.dateTextView.getText() + " " + main.timeTextView.getText() + " "
                + main.temperatureTextView.getText() + " " + main.summaryTextView.getText();
    }

    @Test
    public void theDailyDrawerListsTheDaysAndATapScrollsToADay() throws Exception {
        Main main = loaded();
        // The end side holds the daily drawer.
        main.navLayout.openDrawer(Gravity.END);
        AppHost.settle();
        RecyclerView days = main.dailyForecastRecyclerView;
        // One row for each of the four days in daily.data.
        assertEquals(4, days.getChildCount());
        assertEquals("Fri 12/18", ((TextView) days.getChildAt(2).findViewById(R.id.dateTextView)).getText().toString());
        assertEquals("H:49°F\nL:27°F", ((TextView) days.getChildAt(2).findViewById(R.id.tempTextView)).getText().toString());

        days.getChildAt(2).performClick();
        AppHost.settle();
        LinearLayoutManager layout = (LinearLayoutManager) Main.feedListView.getLayoutManager();
        // The tapped day starts at hour 48, which becomes the last fully visible row. The header
        // follows the top row, still on 12/17.
        assertEquals(48, layout.findLastCompletelyVisibleItemPosition());
        assertEquals("12/17", main.dateTextView.getText().toString());
    }

    @Test
    public void settingsSwitchesRedrawWhatTheyChange() throws Exception {
        Main main = loaded();
        // The start side holds the settings drawer.
        main.navLayout.openDrawer(Gravity.START);
        AppHost.settle();
        assertEquals("99°F", main.maxTemp.getText().toString());

        AppHost.tap(main.tempSwitch);
        assertTrue(Main.isCelsius);
        // Midnight's 36°F gives 4 × 5 / 9 = 2.
        assertEquals("2°C", main.temperatureTextView.getText().toString());
        assertEquals("37°C -17°C", main.maxTemp.getText() + " " + main.minTemp.getText());
        View day = main.dailyForecastRecyclerView.getChildAt(2);
        // 49°F gives 17 × 5 / 9 = 9 and 27°F gives -5 × 5 / 9, which truncates to -2. The drawer
        // redraws through the switch's notifyDataSetChanged.
        assertEquals("H:9°C\nL:-2°C", ((TextView) day.findViewById(R.id.tempTextView)).getText().toString());

        AppHost.tap(main.timeStampSwitch);
        AppHost.tap(main.rainIndicatorSwitch);
        assertFalse(Main.showTimeInterval || Main.showRainNotif);
        // Both flags apply when rows are rebound after notifyDataSetChanged.
        assertEquals(View.GONE, Main.feedListView.getChildAt(10).findViewById(R.id.timeTextView).getVisibility());
        assertEquals(View.GONE, Main.feedListView.getChildAt(10).findViewById(R.id.rainIndicator).getVisibility());

        AppHost.tap(main.infinitySwitch);
        assertTrue(Main.feedListView.getAdapter() instanceof InfiniteFeedAdapter);
        // The static feedAdapter follows the swap, so later notifications reach the adapter that
        // is shown.
        assertSame(Main.feedAdapter, Main.feedListView.getAdapter());
        AppHost.tap(main.infinitySwitch);
        // Switched back, the finite adapter counts exactly the 96 hours.
        assertEquals(96, Main.feedListView.getAdapter().getItemCount());
    }

    @Test
    public void thePaletteEditorRecoloursTheFeed() throws Exception {
        Main main = loaded();
        main.navLayout.openDrawer(Gravity.START);
        AppHost.settle();
        ColorPreviewAdapter palette = main.colorPreviewAdapter;
        // The default palette has ten colours.
        assertEquals(10, main.colorViewerRecyclerView.getChildCount());

        AppHost.tap(main.colorViewerRecyclerView.getChildAt(9));
        // The selected swatch gets the hollow_border background.
        assertEquals(R.drawable.hollow_border, shadowOf(main.colorViewerRecyclerView.getChildAt(9)
                .findViewById(R.id.borderView).getBackground()).getCreatedFromResId());
        // Removing the last swatch moves the selection left to position 8.
        AppHost.tap(palette.minusButton);
        // Tapping the picker sets the selected swatch to the picked colour.
        AppHost.tap(main.colorPickerView, 0, 0);
        assertEquals("ff0000", palette.getItem(8));
        AppHost.tap(palette.plusButton);
        // Plus inserts the picker's colour after the selection, so positions 8 and 9 hold the same
        // colour.
        assertEquals(Arrays.asList("ff0000", "ff0000"), palette.mDataSource.subList(8, 10));

        AppHost.tap(palette.testGradientButton);
        assertTrue(ColorPreviewAdapter.testingGradient);
        assertEquals("Stop Test", palette.testGradientButton.getText().toString());
        // The test gradient is built from the unsaved editor list, so its top entry is the
        // editor's last colour.
        assertEquals(ColorAdapter.testRainbowIndex.get(99).color, palette.getItem(9));
        assertColoursFrom(ColorAdapter.testRainbowIndex, main);
        AppHost.tap(palette.testGradientButton);
        assertFalse(ColorPreviewAdapter.testingGradient);

        String[] before = ColorAdapter.rainbowArray;
        assertColoursFrom(ColorAdapter.rainbowIndex, main);
        AppHost.tap(palette.saveButton);
        // Saving copies the editor's list into a new rainbowArray and recolours the feed from the
        // regenerated rainbowIndex.
        assertEquals(palette.mDataSource, Arrays.asList(ColorAdapter.rainbowArray));
        assertNotEquals(Arrays.asList(before), Arrays.asList(ColorAdapter.rainbowArray));
        assertColoursFrom(ColorAdapter.rainbowIndex, main);
    }

    /** The feed and header are coloured from index: the first hour at midnight is darkened by 0.8. */
    static void assertColoursFrom(ArrayList<Forecast> index, Main main) {
        Forecast first = Main.forecastList.get(0);
        // Repeats setColors's lookup and mask, so the check holds for whichever index is active.
        String color = ColorAdapter.mask(new ColorAdapter(index.get((int) first.temperature).color), new ColorAdapter("000000"), 0.8f);
        assertEquals(color, first.color);
        assertEquals(Color.parseColor("#" + color), ((ColorDrawable) main.relativeLayout.getBackground()).getColor());
        assertEquals(Color.parseColor("#" + color), ((ColorDrawable) Main.feedListView.getChildAt(0).findViewById(R.id.bar).getBackground()).getColor());
    }

    @Test
    public void thePaletteEditorKeepsItsRules() throws Exception {
        Main main = loaded();
        ColorPreviewAdapter palette = main.colorPreviewAdapter;
        RecyclerView colours = main.colorViewerRecyclerView;
        // Default is inactive while the editor holds the default palette.
        assertFalse(palette.defaultButton.isClickable());

        // At MAX_SIZE, plus is inactive; a removal moves the selection left, an addition right.
        AppHost.tap(colours.getChildAt(4));
        // The palette is at MAX_SIZE, so plus is unclickable and the tap is ignored.
        AppHost.tap(palette.plusButton);
        assertEquals(10, palette.getItemCount());
        AppHost.tap(palette.minusButton);
        assertEquals(3, palette.selectedPosition);
        // Once the list differs from the default, default becomes clickable.
        assertTrue(palette.defaultButton.isClickable());
        AppHost.tap(palette.plusButton);
        assertEquals(4, palette.selectedPosition);
        // The new colour is the picker's current one, here "ffffff".
        assertEquals("ffffff", palette.getItem(4));

        // Cancel returns to the last save.
        AppHost.tap(palette.cancelButton);
        // Cancel reverts to rainbowArray, still the default here, and clears the selection.
        assertEquals(Arrays.asList(ColorAdapter.defaultRainbowArray), palette.mDataSource);
        assertFalse(palette.hasSelection);

        // At MIN_SIZE, minus is inactive.
        AppHost.tap(colours.getChildAt(0));
        // Nine removals take ten colours down to one; the tenth tap hits an unclickable minus and
        // does nothing.
        for (int i = 0; i < 10; i++) {
            AppHost.tap(palette.minusButton);
        }
        assertEquals(1, palette.getItemCount());
        AppHost.tap(palette.saveButton);
        assertEquals(1, ColorAdapter.rainbowArray.length);

        // Default restores the default palette, to be saved or cancelled.
        AppHost.tap(palette.defaultButton);
        assertEquals(10, palette.getItemCount());
        assertFalse(palette.defaultButton.isClickable());
        assertTrue(palette.saveButton.isClickable() && palette.cancelButton.isClickable());
        AppHost.tap(palette.cancelButton);
        // Cancel returns to the last save, the one-colour palette.
        assertEquals(1, palette.getItemCount());
    }
}
