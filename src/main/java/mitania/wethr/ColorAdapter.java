/*
 * Builds a temperature-to-color lookup table and tints forecasts with it. generateRainbowForecast
 * spreads the palette in rainbowArray over 100 placeholder Forecast entries, one per whole degree
 * from 0 to 99, splitting them into one segment per palette color and blending each segment toward
 * the next color. setColors then gives each real forecast the table color at its clamped
 * temperature and darkens it toward black by hour of day through mask. refreshColorMap runs these
 * steps in that order for Main.forecastList after the palette changes. Colors travel as six-digit
 * lowercase hex strings with no leading '#'.
 */
package mitania.wethr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/** Generates a rainbow spectrum of colors based on an array
 */
public class ColorAdapter {


    static public String[] defaultRainbowArray = {"ff00ff", "7e00ff", "0000ff", "007eff", "00ffff", "7eff7e", "7eff00", "ffff00", "ff7e00", "ff0000"};
    /**
     * Working palette, cloned so edits never write into defaultRainbowArray;
     * ColorPreviewAdapter.save replaces it.
     */
    public static String[] rainbowArray = defaultRainbowArray.clone();
    /**
     * Filled by ColorPreviewAdapter.testTapped before generateTestRainbowForecast reads it.
     */
    static public String[] testRainbowArray;
    /**
     * 100 entries where index n holds the color for temperature n; only each entry's color field
     * is used.
     */
    static ArrayList<Forecast> rainbowIndex;
    static ArrayList<Forecast> testRainbowIndex;



    public static int k = 0;
    public int red, green, blue;

    public ColorAdapter(String hex) {
        // Parses a six-digit hex string into three 8-bit channels; for example "0a1b2c" gives red
        // 10, green 27, blue 44.
        int color = Integer.parseInt(hex, 16);
        red = (color >> 16) & 0xFF;
        green = (color >> 8) & 0xFF;
        blue = (color >> 0) & 0xFF;
    }

    public ColorAdapter() {
        red = 0;
        green = 0;
        blue = 0;
    }

    public String getHex() {
        // Each channel is padded to two digits, so red 10, green 0, blue 255 yields "0a00ff".
        String outString = "";
        String hexRed = Integer.toHexString(red);
        String hexGreen = Integer.toHexString(green);
        String hexBlue = Integer.toHexString(blue);
        outString += format(hexRed);
        outString += format(hexGreen);
        outString += format(hexBlue);

        return outString;
    }

    public static void generateRainbowForecast() {
        // The table needs exactly 100 entries because setColors clamps temperatures to 0..99 and
        // indexes it directly.
        rainbowIndex = new ArrayList<>();

        // Generate forecast list for forecasts
        for (int i = 0; i < 100; i++) {
            rainbowIndex.add(new Forecast());
        }
        segmentAndApplyGradient(rainbowIndex, rainbowArray);
    }

    public static void generateTestRainbowForecast() {
        testRainbowIndex = new ArrayList<>();

        // Generate forecast list for forecasts
        for (int i = 0; i < 100; i++) {
            testRainbowIndex.add(new Forecast());
        }
        segmentAndApplyGradient(testRainbowIndex, testRainbowArray);
    }

    public static String colorPickerIntToHex(int i) {
        // Drops the first two hex digits, the alpha byte of an opaque color int: 0xFF0A1B2C gives
        // "ff0a1b2c" and then "0a1b2c".
        return Integer.toHexString(i).substring(2);

    }


    // After rainbowArray is changed
    public static void refreshColorMap() {
        // The table must be rebuilt before setColors reads it, and the feed is notified last so
        // rows rebind with the new colors.
        generateRainbowForecast();
        setColors(Main.forecastList, rainbowIndex);
        Main.feedAdapter.notifyDataSetChanged();
    }


    private String format(String s) {
        if (s.length() >= 2) {
            return s;
        } else {
            return "0" + s;
        }
    }


    public static void setColors(ArrayList<Forecast> map, ArrayList<Forecast> rainbowForecast) {
        Calendar calendar = Calendar.getInstance();
        ColorAdapter black = new ColorAdapter("000000");

        for (int i = 0; i < map.size(); i++) {
            // Temperature is truncated and clamped so it can index the 100-entry table; -5.3 maps
            // to 0 and 104.8 to 99.
            int temp = (int) map.get(i).temperature;
            if (temp < 0) {
                temp = 0;
            } else if (temp > 99) {
                temp = 99;
            }
            calendar.setTimeInMillis(map.get(i).time);
            // The six-hour shift puts the darkest point at midnight: hour 0 becomes 6, 15*6 = 90
            // degrees, sin 1, maskPerc 0.8; noon becomes 18, 270 degrees, sin -1, maskPerc 0,
            // leaving the color undimmed.
            int hour = calendar.get(Calendar.HOUR_OF_DAY) + 6;


            // f(x) 0.5sin(((360/24)x + 90° )) + .5
            // Note theta in radian
            double sin = Math.sin(Math.toRadians(((360 / 24) * hour)));
            float maskPerc = (float) (0.5 * sin + 0.5) * .8f; // darkens by at most 80%

            map.get(i).color = rainbowForecast.get(temp).color;

            ColorAdapter startCol = new ColorAdapter(map.get(i).color);
            map.get(i).color = mask(startCol, black, maskPerc);

        }
    }

    // Segments the forecast list based on the colors and applies the gradient between segments
    public static void segmentAndApplyGradient(ArrayList<Forecast> forecastList, String[] colorList) {
        Forecast[] forecastArray = new Forecast[forecastList.size()];
        forecastArray = forecastList.toArray(forecastArray);
        int len = colorList.length;
        // Adding one rounds the width up; with 100 entries and 10 colors it is 11, giving nine
        // segments of 11 and a last segment holding only index 99.
        final int WIDTH = forecastList.size() / colorList.length + 1;

        Forecast[] subList;

        ArrayList<Forecast> sectionList = new ArrayList<>();

        for (int i = 0; i < colorList.length; i++) {
            if (i * WIDTH + WIDTH < forecastArray.length) {
                subList = Arrays.copyOfRange(forecastArray, i * WIDTH, i * WIDTH + WIDTH);
            } else {
                subList = Arrays.copyOfRange(forecastArray, i * WIDTH, forecastArray.length);
            }
            sectionList.clear();
            // The copied arrays hold the same Forecast objects as forecastList, so coloring
            // sectionList colors the caller's entries; the list is cleared and reused per segment.
            sectionList.addAll(Arrays.asList(subList));
            // Each segment blends from its own color to the next; the last segment wraps around to
            // colorList[0].
            applyGradientToSegment(sectionList, colorList[(i) % len], colorList[(i + 1) % len]);
        }
    }

    private static void applyGradientToSegment(ArrayList<Forecast> forecastList, String startCol, String endCol) {
        ColorAdapter startColor = new ColorAdapter(startCol);
        ColorAdapter endColor = new ColorAdapter(endCol);
        ColorAdapter outColor = new ColorAdapter();

        // Get difference
        int difRed = endColor.red - startColor.red;
        int difGreen = endColor.green - startColor.green;
        int difBlue = endColor.blue - startColor.blue;

        double step;

        for (int i = 0; i < forecastList.size(); i++) {
            // step runs from 0 to (n-1)/n, so a segment never quite reaches endCol, which starts
            // the following segment instead; in an 11-entry segment, entry 5 gets start plus 5/11
            // of the difference, truncated.
            step = (double) i / forecastList.size();
            outColor.red = startColor.red + (int) (difRed * step);
            outColor.green = startColor.green + (int) (difGreen * step);
            outColor.blue = startColor.blue + (int) (difBlue * step);
            forecastList.get(i).color = outColor.getHex();
        }
    }

    public static String mask(ColorAdapter startColor, ColorAdapter endColor, double percent) {
        ColorAdapter outColor = new ColorAdapter();

        // Get difference
        int difRed = endColor.red - startColor.red;
        int difGreen = endColor.green - startColor.green;
        int difBlue = endColor.blue - startColor.blue;

        // Linear blend where percent 0 keeps startColor and 1 gives endColor; red 200 toward 0 at
        // 0.5 gives 200 + (int)(-100) = 100.
        outColor.red = startColor.red + (int) (difRed * percent);
        outColor.green = startColor.green + (int) (difGreen * percent);
        outColor.blue = startColor.blue + (int) (difBlue * percent);
        return outColor.getHex();
    }

}
