/*
 * Models one forecast point, builds points from JSON or extrapolates 24 hourly points from a daily
 * object, and annotates the shared Main.forecastList with rain-run codes and display times. Points
 * keep times in milliseconds, converted from second-based JSON times.
 * generateAdditionalForecastData must run after Main.forecastList is filled, and hourly
 * extrapolation starts from that list's last temperature, so the list must be non-empty first.
 */
package mitania.wethr;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class Forecast {
    /**
     * Rain codes mark a point's place in a run of consecutive rain points; non-rain points keep
     * NONE.
     */
    public static final int RAIN_INDIC_NONE = -1;
    public static final int RAIN_INDIC_RAINING = 1;
    public static final int RAIN_INDIC_START = 0;
    public static final int RAIN_INDIC_END = 2;
    public static final int RAIN_INDIC_ISOLATED = 3;

    String color = "FF00FF";
    long time;
    String summary;
    String icon;
    double temperature;
    int rainCode = RAIN_INDIC_NONE;
    boolean isAccurate;
    String timeText;

    public Forecast() {}

    public Forecast(long time, String summary, String icon, double temperature) {
        this.time = time;
        this.summary = summary;
        this.icon = icon;
        this.temperature = temperature;
    }

    /**
     * Keys are read in order, so if one is missing the earlier fields stay set, later ones keep
     * their defaults and isAccurate stays false.
     */
    public Forecast(JSONObject jObject) {
        try {
            time = jObject.getLong("time") * 1000;
            summary = jObject.getString("summary");
            icon = jObject.getString("icon");
            temperature = jObject.getDouble("temperature");
            isAccurate = true;
        } catch (JSONException e) {
            Log.e("JSONException", e.toString());
        }
    }

    /**
     * rainCode and timeText are not copied, so the copy has NONE and null until
     * generateAdditionalForecastData runs over it.
     */
    public Forecast(Forecast f) {
        this.color = f.color;
        this.time = f.time;
        this.summary = f.summary;
        this.icon = f.icon;
        this.temperature = f.temperature;
        this.isAccurate = f.isAccurate;
    }

    /**
     * Throws if icon is null, as after a failed JSON parse before the icon key.
     */
    public boolean isRaining() {
        return icon.equals("rain");
    }

    public static void generateAdditionalForecastData() {
        int i;
        for (i = 0; i < Main.forecastList.size(); i++) {
            Forecast f = Main.forecastList.get(i);
            if (f.isRaining()) f.rainCode = Forecast.RAIN_INDIC_RAINING;
        }

        // Classifies each rain point by its neighbours; icons rain, rain, clear, rain, clear give
        // START, END, NONE, ISOLATED, NONE. A one-item rainy list gets START because the
        // first-index check wins.
        for (i = 0; i < Main.forecastList.size(); i++) {
            Forecast f = Main.forecastList.get(i);
            boolean isCurrentRaining = f.isRaining();
            if (isCurrentRaining) {
                if (i == 0) { //first index
                    f.rainCode = Forecast.RAIN_INDIC_START;
                } else if (i == Main.forecastList.size() - 1) { // last index
                    f.rainCode = Forecast.RAIN_INDIC_END;
                } else {
                    boolean isPreviousRaining = Main.forecastList.get(i-1).isRaining();
                    boolean isNextRaining = Main.forecastList.get(i+1).isRaining();
                    if (isPreviousRaining && isNextRaining) {
                        f.rainCode = Forecast.RAIN_INDIC_RAINING;
                    } else if (isPreviousRaining && !isNextRaining) {
                        f.rainCode = Forecast.RAIN_INDIC_END;
                    } else if (!isPreviousRaining && isNextRaining) {
                        f.rainCode = Forecast.RAIN_INDIC_START;
                    } else if ( !isPreviousRaining && !isNextRaining) {
                        f.rainCode = Forecast.RAIN_INDIC_ISOLATED;
                    }
                }
            }
        }

        for (i = 0; i < Main.forecastList.size(); i++) {
            Forecast f = Main.forecastList.get(i);
            f.timeText = getTimeString(f.time);
        }
    }

    /**
     * Returns 24 points one hour apart from the daily time, all sharing its summary and icon with
     * isAccurate false; returns null on a JSON error.
     */
    public static ArrayList<Forecast> extrapolateHourlyForecastsFromDailyObject(JSONObject daily) {
        ArrayList<Forecast> flist = new ArrayList<>();

        try {
            long time = daily.getLong("time");
            double temperatureMax = daily.getDouble("temperatureHigh");
            double temperatureMin = daily.getDouble("temperatureLow");
            double currentTemp = Main.forecastList.get(Main.forecastList.size()-1).temperature;
            double[] tempList = extrapolateTwentyFourHourList(currentTemp, temperatureMax, temperatureMin);
            String summary = daily.getString("summary");
            String icon = daily.getString("icon");
            for (int i = 0; i < 24; i++) {
                // time is in seconds; forecasts keep milliseconds
                Forecast f = new Forecast((time + i * 60 * 60) * 1000L, summary, icon, tempList[i]);
                flist.add(f);
            }
        } catch (JSONException e) {
            Log.e("JSONException", e.toString());
            flist = null;
        }

        return flist;
    }

    /**
     * Splits the day into three eight-hour sine ramps: current to low, low to high, high to the
     * low-high mean. With current 20, low 10, high 30, hours 0, 4, 8, 12, 16, 20 give 20, 15, 10,
     * 20, 30, 25.
     */
    private static double[] extrapolateTwentyFourHourList(double currentTemp, double maxTemp, double minTemp) {
        final double avgTemp = (maxTemp + minTemp) / 2;
        double[] tempList = new double[24];
        double firstEightHoursDif = minTemp - currentTemp;
        double secondEightHoursDif = maxTemp - minTemp;
        double thirdEightHoursDif = avgTemp - maxTemp;
        for (int i = 0; i < tempList.length; i++) {
            int hour = i;
            int ofEight = hour%8;
            if (hour < 8) tempList[i] = getTempForHour(currentTemp, firstEightHoursDif, ofEight);
            else if (hour < 16) tempList[i] = getTempForHour(minTemp, secondEightHoursDif, ofEight);
            else tempList[i] = getTempForHour(maxTemp, thirdEightHoursDif, ofEight);
        }

        return tempList;
    }

    /**
     * Formats in the default time zone as 12-hour time; hour 0 becomes 12 and minutes are
     * zero-padded, so 00:05 gives 12:05 AM and 13:30 gives 1:30 PM.
     */
    public static String getTimeString(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        String text = "";
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        boolean isAM = false;
        if (hourOfDay < 12) {
            isAM = true;
        }

        hourOfDay = hourOfDay % 12;
        if (hourOfDay == 0) hourOfDay = 12;
        text += hourOfDay + ":";

        int minutes = c.get(Calendar.MINUTE);
        text += minutes < 10 ? "0"+minutes : minutes;
        text += " " + (isAM ? "AM" : "PM");
        return text;
    }

    /**
     * Eases from temp toward temp + dif: ofEight 0 gives temp, 4 the midpoint, 7 about 96% of dif;
     * 8 would reach the end, which is the next segment's start, so the curve joins up. The 8f
     * keeps the division fractional, since integer division would give 0 for every hour.
     */
    private static double getTempForHour(double temp, double dif, int ofEight) {
        return (0.5 * Math.sin((ofEight - 4)/(8f) * Math.PI) + 0.5) * dif + temp;
    }
}
