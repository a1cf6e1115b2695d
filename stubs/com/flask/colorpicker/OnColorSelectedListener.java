/*
 * Stand-in for the colour picker library com.flask.colorpicker, which no registry here serves:
 * told the colour that a touch on ColorPickerView picks.
 */
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
