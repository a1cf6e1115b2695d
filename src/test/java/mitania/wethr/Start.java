/*
 * Starts the app's Main activity under Robolectric with native graphics, against a local forecast
 * server holding the chosen data file and a set location, then waits for loading to finish and
 * stops the server. It then lays the window out at 1080 by 1920 and prints what that layout shows.
 * If the loading screen is still up, it prints that screen's texts; otherwise it prints the
 * header, the hourly rows on screen and the daily drawer rows. Last, it draws the same layout into
 * a PNG.
 */
package mitania.wethr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import forecastapi.ForecastServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: runs the app as its host would, against the forecast stand-in, prints what the screen
 * shows and saves it to target/screen.png. Run it as the README says; surefire's default includes
 * leave it out of the tests. System properties: forecast (a data file), lat, lon.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        ForecastServer server = AppHost.startServer(System.getProperty("forecast", AppHost.SAMPLE));
        AppHost.grantLocation();
        // Without the lat and lon properties the defaults are used; a value that isn't a number
        // makes parseDouble throw and the run fail.
        AppHost.setLocation(Double.parseDouble(System.getProperty("lat", "40.7128")),
                Double.parseDouble(System.getProperty("lon", "-74.0060")));
        Main main = AppHost.start();
        AppHost.waitForLoad(main);
        server.stop();

        // RecyclerViews create child rows only while being laid out, so the loops below see just
        // the rows that fit in 1080 by 1920.
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);

        // A visible loading layout means no forecast is shown, so only its texts are printed, with
        // the retry text only when that view is visible.
        if (main.loadingLayout.getVisibility() == View.VISIBLE) {
            System.out.println(main.wethrTextView.getText() + " - " + main.termsTextView.getText()
                    + (main.retryTextView.getVisibility() == View.VISIBLE ? "\n" + main.retryTextView.getText() : ""));
        } else {
            System.out.println("Header: " + main.dayTextView.getText() + " " + main.dateTextView.getText() + " "
                    + main.timeTextView.getText() + " | " + main.temperatureTextView.getText() + " | "
                    + main.summaryTextView.getText() + " | " + main.locationTextView.getText());
            // The feed's adapter, list view and data are reached through Main's static fields, not
            // through this activity instance.
            System.out.println("Feed, " + Main.feedAdapter.getItemCount() + " hours; the rows on screen:");
            for (int i = 0; i < Main.feedListView.getChildCount(); i++) {
                View row = Main.feedListView.getChildAt(i);
                // Child i is not item i once rows are recycled or scrolled, so the row's adapter
                // position picks its Forecast.
                Forecast forecast = Main.forecastList.get(Main.feedListView.getChildAdapterPosition(row));
                // The cast assumes the bar's background is a plain ColorDrawable; any other
                // drawable throws ClassCastException.
                int color = ((ColorDrawable) row.findViewById(R.id.bar).getBackground()).getColor();
                // Masking with 0xffffff drops the alpha byte, so %06x prints six digits:
                // 0xff4caf50 prints as #4caf50.
                System.out.println(String.format("  %-6s #%06x %s%s", ((TextView) row.findViewById(R.id.timeTextView)).getText(),
                        color & 0xffffff, Main.formatTemperature(forecast.temperature),
                        row.findViewById(R.id.rainIndicator).getVisibility() == View.VISIBLE ? "  rain mark " + forecast.rainCode : ""));
            }
            System.out.println("Daily drawer:");
            for (int i = 0; i < main.dailyForecastRecyclerView.getChildCount(); i++) {
                View row = main.dailyForecastRecyclerView.getChildAt(i);
                // The temperature text is put on one line by turning its line breaks into spaces.
                System.out.println("  " + ((TextView) row.findViewById(R.id.dateTextView)).getText() + "  "
                        + ((TextView) row.findViewById(R.id.tempTextView)).getText().toString().replace('\n', ' '));
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream creates no directories.
        // The stream is closed even if compress throws, and PNG ignores the quality argument.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
