/*
 * Holds one day's summary parsed from a JSON object, converting its time from seconds to
 * milliseconds.
 */
package mitania.wethr;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Object for a daily forecast
 */
public class DailyForecast {
    long time;
    String icon;
    double tempHigh;
    double tempLow;

    public DailyForecast(JSONObject jObject) {
        try {
            this.time = jObject.getLong("time") * 1000;
            this.icon = jObject.getString("icon");
            this.tempHigh = jObject.getDouble("temperatureHigh");
            this.tempLow = jObject.getDouble("temperatureLow");
        } catch (JSONException e) {
            Log.e("JSONException", e.toString());
        }
    }
}
