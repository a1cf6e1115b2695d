/*
 * Makes the feed look endless by reporting the largest count and wrapping positions onto the data
 * source.
 */
package mitania.wethr;

import android.content.Context;

import java.util.ArrayList;

public class InfiniteFeedAdapter extends FeedAdapter {
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public InfiniteFeedAdapter(Context context, ArrayList<Forecast> dataSource) {
        super(context, dataSource);
    }

    @Override
    public Object getItem(int position) {
        // Position 25 with 24 items maps to item 1; an empty source throws.
        return mDataSource.get(position % mDataSource.size());
    }
}
