/*
 * Binds each Forecast in the feed to a row with a colored bar, an optional time label and an
 * optional rain marker. The bar color is the hex string that ColorAdapter.setColors stored in
 * forecast.color, prefixed with '#' for Color.parseColor, so it must be the six padded digits that
 * ColorAdapter.getHex produces. Main.showTimeInterval and Main.showRainNotif decide whether the
 * label and marker appear. Tapping a bar scrolls Main.feedListView to that row.
 */
package mitania.wethr;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.ViewHolder> {

    protected Context mContext;
    protected LayoutInflater mInflator;

    /**
     * The caller's list, not a copy, so recoloring its entries and then calling
     * notifyDataSetChanged updates the rows.
     */
    protected ArrayList<Forecast> mDataSource;

    public FeedAdapter(Context context, ArrayList<Forecast> items) {
        super();
        mDataSource = items;
        mContext = context;
        mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Wrap position around the data source size
        final int pos = position % mDataSource.size();

        // Get data point
        Forecast forecast = (Forecast)getItem(pos);

        // Visibility is set both ways because holders are recycled and may still carry a previous
        // row's state.
        if (!Main.showTimeInterval) holder.timeTextView.setVisibility(View.GONE);
        else {
            holder.timeTextView.setVisibility(View.VISIBLE);
        }
        // If time is defined, set text
        if (forecast.timeText != null) {

            // To make text shorter, removing AM/PM
            String textWithoutAMPM =  forecast.timeText.substring(0, forecast.timeText.length() - 3);
            holder.timeTextView.setText(textWithoutAMPM);
        }

        // Rain indicator
        ImageView notifView = holder.rainIndicator;
        if (forecast.rainCode != Forecast.RAIN_INDIC_NONE && Main.showRainNotif) {
            notifView.setVisibility(View.VISIBLE);

        } else {
            notifView.setVisibility(View.GONE);
        }
        // The drawable is set even when the indicator is hidden; for RAIN_INDIC_NONE a recycled
        // holder keeps its old drawable, but the view is gone then.
        switch (forecast.rainCode) {
            case Forecast.RAIN_INDIC_START:
                notifView.setBackground(mContext.getDrawable(R.drawable.rain_indic_start));
                break;
            case Forecast.RAIN_INDIC_RAINING:
                notifView.setBackground(mContext.getDrawable(R.drawable.rain_indic_raining));
                break;
            case Forecast.RAIN_INDIC_END:
                notifView.setBackground(mContext.getDrawable(R.drawable.rain_indic_end));
                break;
            case Forecast.RAIN_INDIC_ISOLATED:
                notifView.setBackground(mContext.getDrawable(R.drawable.rain_indic_isolated));
                break;
            default:
                // RAIN_INDIC_NONE: no rain indicator

                break;
        }

        // Color of bar
        holder.bar.setBackgroundColor(Color.parseColor("#" + forecast.color));

        // Clicking on a bar scrolls the feed to it
        holder.bar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Scrolls by the adapter position, not the wrapped pos, so the tapped row itself
                // is the target.
                Main.feedListView.smoothScrollToPosition(position);
            }
        });
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_feed_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The count equals the list size, so each forecast appears once.
        return mDataSource.size();
    }

    /**
     * Returns Object, so onBindViewHolder casts the result back to Forecast.
     */
    public Object getItem(int position) {
        return mDataSource.get(position);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout fragmentLayout;
        TextView bar;
        TextView timeTextView;
        ImageView rainIndicator;
        int rainCode = Forecast.RAIN_INDIC_NONE;

        /**
         * Finds the bar, rain marker and time views once per row so later bindings can reuse them.
         */
        public ViewHolder(RelativeLayout v) {
            super(v);
            fragmentLayout = v;
            bar = fragmentLayout.findViewById(R.id.bar); // Colored bar
            rainIndicator = fragmentLayout.findViewById(R.id.rainIndicator); // Indicates rain status
            timeTextView = fragmentLayout.findViewById(R.id.timeTextView); // Time indicator

            fragmentLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                }
            });
        }
    }
}
