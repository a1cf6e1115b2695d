/*
 * Checks ColorAdapter's colour arithmetic: the picker int to hex and channels, the 100-entry
 * gradient built from the default palette, and setColors's lookup by temperature with clamping and
 * night darkening.
 */
package mitania.wethr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

/** The palette's colours: hex, gradient, night mask and the temperature clamp. */
@RunWith(RobolectricTestRunner.class)
public class ColorAdapterTest {

    @Test
    public void hexRoundTripsThroughThePickerAndChannels() {
        // The alpha byte is dropped: red 0x05 is 5 and blue 0x7e is 126.
        ColorAdapter c = new ColorAdapter(ColorAdapter.colorPickerIntToHex(0xff05007e));
        assertEquals(5, c.red);
        assertEquals(126, c.blue);
        assertEquals("05007e", c.getHex());
    }

    @Test
    public void theGradientRunsBetweenThePaletteColours() {
        // A clone of the default, so earlier saves cannot change the gradient that is checked
        // here.
        ColorAdapter.rainbowArray = ColorAdapter.defaultRainbowArray.clone();
        ColorAdapter.generateRainbowForecast();
        assertEquals(100, ColorAdapter.rainbowIndex.size());
        assertEquals("ff00ff", ColorAdapter.rainbowIndex.get(0).color);
        assertEquals("c500ff", ColorAdapter.rainbowIndex.get(5).color);
        assertEquals("7e00ff", ColorAdapter.rainbowIndex.get(11).color);
        assertEquals("ff0000", ColorAdapter.rainbowIndex.get(99).color);
    }

    @Test
    public void temperaturesAreClampedToTheTableAndNightIsDarkened() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        ArrayList<Forecast> table = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            table.add(new Forecast());
            // Entry i holds i as six hex digits, so each resulting colour shows which index was
            // picked.
            table.get(i).color = String.format("%06x", i);
        }
        table.get(50).color = "ff0000";
        // With the zone set to UTC, noon falls in daytime and time 0 is midnight.
        long noon = 12 * 3600000;
        ArrayList<Forecast> forecasts = new ArrayList<>(Arrays.asList(new Forecast(noon, "", "", 104.6),
                new Forecast(noon, "", "", -3.2), new Forecast(0, "", "", 50.9)));
        ColorAdapter.setColors(forecasts, table);
        // 104.6 is clamped to the last index, 99, which is 0x63; -3.2 is clamped to 0.
        assertEquals("000063", forecasts.get(0).color);
        assertEquals("000000", forecasts.get(1).color);
        // 50.9 truncates to index 50. At midnight its colour is masked 0.8 toward black, so 0xff
        // becomes 255 × 0.2 = 51, which is 0x33.
        assertEquals("330000", forecasts.get(2).color);
    }
}
