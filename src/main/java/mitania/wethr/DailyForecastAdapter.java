/*
 * Lists one row per DailyForecast with weekday, date, weather icon and high and low temperatures.
 * The constructor scans Main.forecastList once and records in topOfDayList the index where each
 * new calendar day begins. Tapping a day row uses that table to scroll Main.feedListView to the
 * day's first entry. The constructor therefore depends on Main.forecastList being filled before it
 * runs.
 */
package mitania.wethr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Adapter for the mini daily forecast
 */
class DailyForecastAdapter extends RecyclerView.Adapter<DailyForecastAdapter.ViewHolder> {
    /**
     * Entry n is the index in Main.forecastList of the first forecast on the nth distinct day;
     * click listeners read it through the static field.
     */
    public static int[] topOfDayList;
    public static Calendar calendar;
    protected Context mContext;
    protected LayoutInflater mInflator;
    protected ArrayList<DailyForecast> mDataSource;

    public DailyForecastAdapter(Context context, ArrayList<DailyForecast> items) {
        super();
        mContext = context;
        mDataSource = items;
        mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Array to hold the index of the first forecast of each day
        topOfDayList = new int[items.size()];
        // A local Calendar, separate from the static field that onBindViewHolder assigns.
        Calendar calendar = Calendar.getInstance();
        int storeDay = -1;
        int ind = 0;

        // The loop stops once one start per daily item is recorded, so further days in the hourly
        // list are ignored.
        for (int i = 0; i < Main.forecastList.size() && ind < topOfDayList.length; i++) {
            calendar.setTimeInMillis(Main.forecastList.get(i).time);
            // A day starts wherever DAY_OF_WEEK differs from the previous entry; for hourly
            // entries beginning Monday 22:00, the table starts 0, 2, 26.
            if (calendar.get(Calendar.DAY_OF_WEEK) != storeDay) {
                topOfDayList[ind] = i;
                storeDay = calendar.get(Calendar.DAY_OF_WEEK);
                ind++;
            }
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        DailyForecast forecast = getItem(position);

        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(forecast.time);

        // Add date and day
        String day = getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK));
        // Calendar.MONTH counts from 0, hence the +1 in the month/day text.
        String date = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE);
        String dayDate = day + " " + date;
        viewHolder.dateTextView.setText(dayDate);

        // Set icon
        String iconName;
        // Available icons are looked up by name among drawable resources after
        // Main.formatHyphenToUnderscore; otherwise the drawable named "unavailable" is used.
        if (Main.checkIconAvailable(forecast.icon)) {
            iconName = Main.formatHyphenToUnderscore(forecast.icon);
        } else {
            iconName = "unavailable";
        }
        int resID = Main.mainContext.getResources().getIdentifier(iconName, "drawable", Main.mainContext.getPackageName());
        viewHolder.iconImageView.setImageDrawable(Main.mainContext.getResources().getDrawable(resID));

        // Set temperature
        String tempString = "H:" + Main.formatTemperature(forecast.tempHigh) + "\n";
        tempString += "L:" + Main.formatTemperature(forecast.tempLow);
        viewHolder.tempTextView.setText(tempString);

        viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Scroll to top of day, taking into account the number of cycles / how many forecast lists ago of the current position
                int pos = topOfDayList[position];
                // Rounds the raw first visible position down to a multiple of the list size: with
                // 48 entries and position 130 it is 96, so a day starting at index 26 scrolls to
                // 122.
                int baseOfCycle = Main.getFirstVisiblePositionRaw() - Main.getFirstVisiblePositionRaw() % Main.forecastList.size();
                Log.e("POSSS", pos + " " + baseOfCycle + " " + Main.getFirstVisiblePositionRaw());
                Main.feedListView.smoothScrollToPosition(baseOfCycle + pos);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_daily_forecast, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public DailyForecast getItem(int position) {
        return mDataSource.get(position);
    }

    /**
     * Maps Calendar.SUNDAY (1) through Calendar.SATURDAY (7) to short names; any other value gives
     * null.
     */
    public String getDayOfWeek(int index) {
        String s;
        switch (index) {
            case 1:
                s = "Sun";
                break;
            case 2:
                s = "Mon";
                break;
            case 3:
                s = "Tue";
                break;
            case 4:
                s = "Wed";
                break;
            case 5:
                s = "Thu";
                break;
            case 6:
                s = "Fri";
                break;
            case 7:
                s = "Sat";
                break;
            default:
                s = null;
                break;
        }
        return s;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeLayout;
        TextView dateTextView;
        ImageView iconImageView;
        TextView tempTextView;

        /**
         * Looks up the date, icon and temperature views once per row so later bindings can reuse
         * them.
         */
        public ViewHolder(RelativeLayout v) {
            super(v);
            relativeLayout = v;
            dateTextView = v.findViewById(R.id.dateTextView);
            iconImageView = v.findViewById(R.id.iconImageView);
            tempTextView = v.findViewById(R.id.tempTextView);
        }
    }
}
