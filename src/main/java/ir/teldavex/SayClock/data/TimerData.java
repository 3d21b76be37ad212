package ir.teldavex.SayClock.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.receivers.TimerReceiver;

/**
 * A countdown that ends at a fixed moment. TimerReceiver finds it by its index in
 * Alarmio.getTimers().
 */
public class TimerData implements Parcelable {

    /**
     * The end of the countdown, in ms since the epoch.
     */
    public long endTime;

    public TimerData(long duration) {
        endTime = System.currentTimeMillis() + duration;
    }

    /**
     * The time left until the end, never below 0.
     */
    public long getRemainingMillis() {
        return Math.max(0, endTime - System.currentTimeMillis());
    }

    /**
     * Schedules TimerReceiver at the end, with EXTRA_TIMER_ID = this timer's index in the app's
     * timer list.
     */
    public void setAlarm(Context context, AlarmManager manager) {
        int index = ((Alarmio) context.getApplicationContext()).getTimers().indexOf(this);
        Intent intent = new Intent(context, TimerReceiver.class);
        intent.putExtra(TimerReceiver.EXTRA_TIMER_ID, index);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, index, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, endTime, pendingIntent);
        else
            manager.setExact(AlarmManager.RTC_WAKEUP, endTime, pendingIntent);
    }

    protected TimerData(Parcel in) {
        endTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(endTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimerData> CREATOR = new Creator<TimerData>() {
        @Override
        public TimerData createFromParcel(Parcel in) {
            return new TimerData(in);
        }

        @Override
        public TimerData[] newArray(int size) {
            return new TimerData[size];
        }
    };
}
