// Small stand-in for the com.flask.colorpicker library (published on JitPack only),
// written for this project's callers (ActivityDaySettings).
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
