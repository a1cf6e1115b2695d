/*
 * Drives the palette editor: each row shows one color of an editable copy of the palette, and
 * tapping a row selects it with a border. removeItem, addItem and setColor edit around the
 * selected entry while keeping between MIN_SIZE and MAX_SIZE colors; save pushes the list into
 * ColorAdapter.rainbowArray and recolors the feed, and cancel restores the last saved list. Each
 * change recomputes which of the activity's buttons look enabled, including whether the default
 * button applies. testTapped hands the current list to ColorAdapter as a separate test palette.
 */
package mitania.wethr;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorPreviewAdapter extends RecyclerView.Adapter<ColorPreviewAdapter.ViewHolder> {
    /**
     * Index into mDataSource of the selected color; meaningful only while hasSelection is true.
     */
    public int selectedPosition;
    public boolean hasSelection;
    public static boolean testingGradient = false;
    final int MAX_SIZE = 10;
    final int MIN_SIZE = 1;
    TextView saveButton;
    TextView minusButton;
    TextView plusButton;
    TextView cancelButton;
    TextView defaultButton;
    TextView testGradientButton;
    String colorActivated = "#FFFFFF";
    String colorDeactivated = "#999999";
    protected Context mContext;
    /**
     * Working copy being edited; savedArray keeps the last saved palette that cancel returns to.
     */
    protected ArrayList<String> mDataSource;
    protected LayoutInflater mInflator;
    String[] savedArray;


    public ColorPreviewAdapter(Context context, String[] items) {
        super();

        // Set status to deselect
        hasSelection = false;

        mContext = context;
        mDataSource = new ArrayList<String>(Arrays.asList(items));
        mInflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // savedArray holds the caller's array itself, while mDataSource is a separate list, so
        // edits reach neither savedArray nor rainbowArray until save.
        savedArray = items;

        // Retrieve buttons
        saveButton = ((Activity) Main.getContext()).findViewById(R.id.saveButton);
        // These buttons come from the activity returned by Main.getContext(), which must already
        // contain them, because deactivateOnUnselect and checkIfDefault use them at once.
        minusButton = ((Activity) Main.getContext()).findViewById(R.id.minusButton);
        plusButton = ((Activity) Main.getContext()).findViewById(R.id.plusButton);
        cancelButton = ((Activity) Main.getContext()).findViewById(R.id.cancelButton);
        defaultButton = ((Activity) Main.getContext()).findViewById(R.id.defaultButton);
        testGradientButton = ((Activity) Main.getContext()).findViewById(R.id.testGradientButton);

        // Set button status on creation
        deactivateOnUnselect();
        checkIfDefault();


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Only need to keep track of one position for selection
        final int pos = position % mDataSource.size();

        String hex = getItem(position);

        RelativeLayout bar = holder.bar;
        // Stored colors lack the '#' that Color.parseColor requires.
        bar.setBackgroundColor(Color.parseColor("#" + hex));

        // Set border if selected
        if (hasSelection && selectedPosition == pos) {
            holder.borderView.setBackgroundResource(R.drawable.hollow_border);
        } else {
            holder.borderView.setBackgroundResource(0);
        }

        bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Maintains one selection
                selectedPosition = pos;
                hasSelection = true;

                activateButton(cancelButton);
                setPlusAndMinusStatus();
                // Rebinds every row so the border leaves the old selection and appears on the new
                // one.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_color_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }

    public String getItem(int position) {
        int pos = position % mDataSource.size();
        return mDataSource.get(pos);
    }

    private void activateButton(TextView v) {
        // Enabled state is shown by white versus gray text and enforced through clickability.
        v.setTextColor(Color.parseColor(colorActivated));
        v.setClickable(true);
    }

    private void deactivateButton(TextView v) {
        v.setTextColor(Color.parseColor(colorDeactivated));
        v.setClickable(false);
    }

    private void deactivateOnUnselect() {
        deactivateButton(saveButton);
        deactivateButton(cancelButton);
        deactivateButton(plusButton);
        deactivateButton(minusButton);
    }

    private void setPlusAndMinusStatus() {
        // Plus stays enabled below ten colors and minus above one, which keeps the list within
        // 1..10.
        if (mDataSource.size() < MAX_SIZE) {
            activateButton(plusButton);
        } else {
            deactivateButton(plusButton);
        }
        if (mDataSource.size() > MIN_SIZE) {
            activateButton(minusButton);
        } else {
            deactivateButton(minusButton);
        }
    }

    public void removeItem() {
        if (hasSelection) {
            // Remove selected item
            mDataSource.remove(selectedPosition);

            // Move position to the left if possible
            if (selectedPosition > 0) {
                // Selection moves to the left neighbor: removing index 3 of 5 selects index 2;
                // removing index 0 keeps 0, which is now the former second color.
                selectedPosition--;
            }

            // Edge case if position is located at the end
            if (selectedPosition >= mDataSource.size()) {
                // Only reached when the last color is removed, leaving selectedPosition at -1.
                selectedPosition = mDataSource.size() - 1;
            }

            if (mDataSource.size() < MAX_SIZE) {
                activateButton(plusButton);
            }
            if (mDataSource.size() <= MIN_SIZE) {
                deactivateButton(minusButton);
            }

            // Allow saving
            activateButton(saveButton);

            checkIfDefault();

            notifyDataSetChanged();
        }
    }

    public void addItem(int colorInt) {
        // Picker ints carry an alpha byte, which colorPickerIntToHex strips to match the stored
        // six-digit form.
        String col = ColorAdapter.colorPickerIntToHex(colorInt);
        if (hasSelection) {
            // Stay at first position if array is empty
            if (selectedPosition == -1) {
                selectedPosition = 0;
            }

            // Move position to the right and add item
            selectedPosition++;
            // The new color goes right after the selected one and becomes the selection: with
            // index 2 of 5 selected it lands at 3 and the list grows to 6.
            mDataSource.add(selectedPosition, col);

            if (mDataSource.size() >= MAX_SIZE) {
                deactivateButton(plusButton);
            }
            if (mDataSource.size() > MIN_SIZE) {
                activateButton(minusButton);
            }

            // Allow saving
            activateButton(saveButton);

            checkIfDefault();
            notifyDataSetChanged();
        }
    }

    public void save() {
        // A fresh array, so savedArray no longer refers to the constructor's input, and
        // rainbowArray gets its own clone of it.
        savedArray = new String[mDataSource.size()];
        for (int i = 0; i < mDataSource.size(); i++) {
            savedArray[i] = mDataSource.get(i);
        }

        // Reset rainbowArray to current
        ColorAdapter.rainbowArray = savedArray.clone();

        // Refresh all colors
        ColorAdapter.refreshColorMap();
        Main.setForecastColor();

        // Saving ends the selection and greys out save, cancel, plus and minus until the next tap.
        hasSelection = false;

        deactivateOnUnselect();

        checkIfDefault();

        notifyDataSetChanged();
    }

    public void cancel() {

        hasSelection = false;

        // Discards unsaved edits by rebuilding the working list from the last saved palette.
        mDataSource = new ArrayList<String>(Arrays.asList(savedArray));

        deactivateOnUnselect();

        checkIfDefault();

        notifyDataSetChanged();
    }

    public void testTapped() {
        testingGradient = !testingGradient;
        if (testingGradient)
            testGradientButton.setText("Stop Test");
        else
            testGradientButton.setText("Test Gradient");

        // For gradient testing
        String[] currArray = new String[mDataSource.size()];
        // The current list is copied even when the test is being stopped, and
        // generateTestRainbowForecast rebuilds the test table from it.
        for (int i = 0; i < mDataSource.size(); i++) {
            currArray[i] = mDataSource.get(i);
        }
        ColorAdapter.testRainbowArray = currArray;
        ColorAdapter.generateTestRainbowForecast();
    }

    public void setColor(String hex) {
        if (hasSelection) {
            // Replaces the selected color in place, so the size limits are unaffected.
            mDataSource.set(selectedPosition, hex);

            activateButton(saveButton);

            checkIfDefault();

            notifyDataSetChanged();
        }
    }

    public void setToDefault() {
        // Only the working list is reset; rainbowArray changes only on save, and cancel still
        // returns to the last saved palette.
        mDataSource = new ArrayList<String>(Arrays.asList(ColorAdapter.defaultRainbowArray));

        hasSelection = false;

        // Plus and minus need a selection, which was just cleared.
        deactivateButton(minusButton);
        deactivateButton(plusButton);
        activateButton(saveButton);
        activateButton(cancelButton);

        checkIfDefault();

        notifyDataSetChanged();
    }

    public void checkIfDefault() {
        // List.equals compares entry by entry, so the default button is disabled only when every
        // color matches the default palette in the same order.
        boolean isDefault = mDataSource.equals(new ArrayList<String>(Arrays.asList(ColorAdapter.defaultRainbowArray)));
        if (isDefault) {
            deactivateButton(defaultButton);
        } else {
            activateButton(defaultButton);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout bar;
        View borderView;

        public ViewHolder(RelativeLayout v) {
            super(v);
            // The whole row is the colored bar; borderView inside it draws the selection outline.
            bar = v;
            borderView = bar.findViewById(R.id.borderView);
        }
    }
}
