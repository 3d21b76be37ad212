package ir.teldavex.cls;

/**
 * One day of the month grid: its date in the three calendars, its event text (markers stripped)
 * and whether it is a holiday.
 */
public class MyDay {
    public CustomDate miladi, shamsi, ghamari;
    public String monasebat;
    public boolean isHoliday;
    public int type;

    public MyDay(CustomDate miladi, CustomDate shamsi, CustomDate ghamari, String monasebat, boolean isHoliday, int type) {
        this.miladi = miladi;
        this.shamsi = shamsi;
        this.ghamari = ghamari;
        this.monasebat = monasebat;
        this.isHoliday = isHoliday;
        this.type = type;
    }
}
