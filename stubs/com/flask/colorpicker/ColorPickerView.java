/*
 * Stand-in for the colour picker library com.flask.colorpicker, which no registry here serves: a
 * plain view with only the members that Main calls. A touch picks a colour (across: hue, down:
 * darker), which the view is filled with and its listeners are told.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class ColorPickerView extends View {

    private final ArrayList<OnColorSelectedListener> listeners = new ArrayList<>();
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.min(Math.max(event.getX() / getWidth(), 0f), 1f);
        float y = Math.min(Math.max(event.getY() / getHeight(), 0f), 1f);
        selectedColor = Color.HSVToColor(new float[]{360f * x, 1f, 1f - 0.8f * y});
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(selectedColor);
    }
}
