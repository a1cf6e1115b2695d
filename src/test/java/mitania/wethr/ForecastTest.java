/*
 * Tests the Forecast and DailyForecast rules that Main's lists rest on. The default zone is fixed
 * to UTC so times and clock strings come out the same everywhere. Main.forecastList is reset
 * before each test because Forecast's static methods read and write it.
 */
package mitania.wethr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.TimeZone;

/** The rules that the feed and the daily drawer rest on. */
@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
    static final long HOUR = 3600000;

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Main.forecastList = new ArrayList<>();
    }

    @Test
    public void aMissingKeyLeavesTheForecastInaccurate() throws Exception {
        // JSON times are seconds, stored as milliseconds. Without an "icon" key the forecast is
        // inaccurate and its temperature stays 0, although 50 is given.
        Forecast f = new Forecast(new JSONObject("{\"time\":10,\"summary\":\"Clear\",\"temperature\":50}"));
        assertEquals(10000, f.time);
        assertEquals("Clear", f.summary);
        assertEquals(0, f.temperature, 0);
        assertFalse(f.isAccurate);
    }

    @Test
    public void aDayExtrapolatesToTwentyFourHoursFromTheLastTemperature() throws Exception {
        // The last forecast so far sets the temperature the extrapolated day starts from.
        Main.forecastList.add(new Forecast(0, "Clear", "clear-day", 10));
        JSONObject day = new JSONObject("{\"time\":86400,\"summary\":\"Rain\",\"icon\":\"rain\",\"temperatureHigh\":20,\"temperatureLow\":6}");
        ArrayList<Forecast> hours = Forecast.extrapolateHourlyForecastsFromDailyObject(day);
        assertEquals(24, hours.size());
        // The day starts at 86400 s, so its hours run from 24 h to 47 h in milliseconds.
        assertEquals(24 * HOUR, hours.get(0).time);
        assertEquals(47 * HOUR, hours.get(23).time);
        assertEquals("rain", hours.get(23).icon);
        // Current to low, low to high, then high toward the average.
        assertEquals(10, hours.get(0).temperature, 1e-9);
        assertEquals(8, hours.get(4).temperature, 1e-9);
        assertEquals(6, hours.get(8).temperature, 1e-9);
        assertEquals(20, hours.get(16).temperature, 1e-9);
        // The average is (20 + 6) / 2 = 13, reached over eight hours at 0.875 per hour, so hour 20
        // gives 20 − 3.5 = 16.5.
        assertEquals(16.5, hours.get(20).temperature, 1e-9);

        day.remove("temperatureLow");
        // Without temperatureLow the day cannot be extrapolated, and buildForecastLists then adds
        // nothing for it.
        assertNull(Forecast.extrapolateHourlyForecastsFromDailyObject(day));
    }

    @Test
    public void rainCodesMarkTheStartMiddleAndEndOfEachRun() {
        // A two-hour run gives start and end, a single hour gives isolated, and three hours give
        // start, raining and end.
        String[] icons = {"rain", "rain", "cloudy", "rain", "cloudy", "rain", "rain", "rain"};
        for (int i = 0; i < icons.length; i++) {
            Main.forecastList.add(new Forecast(i * HOUR, "", icons[i], 50));
        }
        Forecast.generateAdditionalForecastData();
        int[] codes = new int[icons.length];
        for (int i = 0; i < icons.length; i++) {
            codes[i] = Main.forecastList.get(i).rainCode;
        }
        assertArrayEquals(new int[]{Forecast.RAIN_INDIC_START, Forecast.RAIN_INDIC_END, Forecast.RAIN_INDIC_NONE,
                Forecast.RAIN_INDIC_ISOLATED, Forecast.RAIN_INDIC_NONE, Forecast.RAIN_INDIC_START,
                Forecast.RAIN_INDIC_RAINING, Forecast.RAIN_INDIC_END}, codes);
        // The same pass also fills each forecast's timeText.
        assertEquals("3:00 AM", Main.forecastList.get(3).timeText);
    }

    @Test
    public void timeStringsUseATwelveHourClock() {
        // Five minutes after midnight prints with hour 12, not 0.
        assertEquals("12:05 AM", Forecast.getTimeString(5 * 60000));
        assertEquals("12:00 PM", Forecast.getTimeString(12 * HOUR));
        assertEquals("1:05 PM", Forecast.getTimeString(13 * HOUR + 5 * 60000));
    }

    @Test
    public void theDailyDrawerFindsTheFirstHourOfEachDay() throws Exception {
        for (int i = 0; i < 30; i++) {
            // Thirty hours starting at 20 h, so the days at 0 h, 24 h and 48 h begin at list
            // indexes 0, 4 and 28. The first day starts before the list, so it maps to index 0.
            Main.forecastList.add(new Forecast((20 + i) * HOUR, "", "clear-day", 50));
        }
        ArrayList<DailyForecast> days = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            days.add(new DailyForecast(new JSONObject("{\"time\":" + i * 86400 + "}")));
        }
        // The constructor fills the static topOfDayList.
        new DailyForecastAdapter(RuntimeEnvironment.getApplication(), days);
        assertArrayEquals(new int[]{0, 4, 28}, DailyForecastAdapter.topOfDayList);
    }
}
