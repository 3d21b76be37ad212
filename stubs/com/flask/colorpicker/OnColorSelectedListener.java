// Small stand-in for the com.flask.colorpicker library (published on JitPack only),
// written for this project's callers (ActivityDaySettings).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
