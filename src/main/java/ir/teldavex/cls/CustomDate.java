package ir.teldavex.cls;

/**
 * A year, month and day of any of the three calendars; months count from 1.
 */
public class CustomDate {
    private final int year, month, day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
