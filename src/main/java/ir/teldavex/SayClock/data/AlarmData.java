package ir.teldavex.SayClock.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import ir.teldavex.SayClock.receivers.AlarmReceiver;

import java.util.Calendar;

/**
 * One alarm of the app. Alarm 0 is the minute tick: each AlarmReceiver broadcast calls set again,
 * so every tick arms the next minute.
 */
public class AlarmData implements Parcelable {

    public int id;
    public boolean isEnabled;
    /**
     * When the alarm fires next, in ms since the epoch; 0 until set is called.
     */
    public long time;

    public AlarmData(int id, boolean isEnabled, long time) {
        this.id = id;
        this.isEnabled = isEnabled;
        this.time = time;
    }

    /**
     * Schedules AlarmReceiver with EXTRA_ALARM_ID = id at the start of the next minute, exact and
     * allowed while the device idles.
     */
    public void set(Context context, AlarmManager manager) {
        Calendar next = Calendar.getInstance();
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.MINUTE, 1);
        time = next.getTimeInMillis();

        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra(AlarmReceiver.EXTRA_ALARM_ID, id);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            manager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        else
            manager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
    }

    protected AlarmData(Parcel in) {
        id = in.readInt();
        isEnabled = in.readByte() != 0;
        time = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeLong(time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AlarmData> CREATOR = new Creator<AlarmData>() {
        @Override
        public AlarmData createFromParcel(Parcel in) {
            return new AlarmData(in);
        }

        @Override
        public AlarmData[] newArray(int size) {
            return new AlarmData[size];
        }
    };
}
