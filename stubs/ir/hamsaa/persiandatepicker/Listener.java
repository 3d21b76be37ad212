// Small stand-in for the ir.hamsaa.persiandatepicker library (published on JitPack only),
// written for this project's callers (MonthView's go-to-date button).
package ir.hamsaa.persiandatepicker;

import ir.hamsaa.persiandatepicker.util.PersianCalendar;

public interface Listener {
    void onDateSelected(PersianCalendar persianCalendar);

    void onDismissed();
}
