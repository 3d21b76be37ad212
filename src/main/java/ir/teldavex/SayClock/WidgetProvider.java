/*
 * Drives a home-screen widget whose single image shows whether the periodic time announcer is
 * switched off, enabled but idle, or active right now, and lets a tap toggle the master switch.
 * Taps and a repeating one-second alarm both arrive as broadcasts in onReceive, which redraws
 * every widget instance through updateAppWidget. All state lives in Alarmio.preferences, shared
 * with TimeSetting, which decides for each schedule whether the current moment falls in its range.
 */
package ir.teldavex.SayClock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import ir.teldavex.SayClock.cls.TimeSetting;

import java.util.Calendar;

import teldavex.myToast;

/**
 *         Implementation of App Widget functionality.
 */
public class WidgetProvider extends AppWidgetProvider {

    /**
     * Action of the broadcast sent when the widget image is tapped; onReceive treats it as a
     * toggle of the master switch.
     */
    public static String SAY_SALAVAT_UPDATE = "ir.teldavex.SayClock.SAY_SALAVAT";
    /**
     * Action of the repeating tick broadcast scheduled in onEnabled; on its own it only triggers a
     * redraw.
     */
    public static String CLOCK_WIDGET_UPDATE = "ir.teldavex.SayClock.WIDGET_UPDATE";

    public static PendingIntent buildButtonPendingIntent(Context context) {

        Intent intent = new Intent();
        intent.setAction(SAY_SALAVAT_UPDATE);

        // Request code 0 with FLAG_UPDATE_CURRENT means every call yields the same pending intent
        // rather than a separate one per widget.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void updateAppWidget(Context context,
                                       AppWidgetManager appWidgetManager,
                                       int appWidgetId) {

        // Construct the RemoteViews object
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget1);
        views.setOnClickPendingIntent(R.id.imgWidget, buildButtonPendingIntent(context));
        // Image choice: with the master switch off, the disabled image shows regardless of
        // schedules. Otherwise the active image needs at least one of the ten schedules to be both
        // enabled and in range now, else the passive one. The defaults (true for schedule 0, false
        // for the rest) match those in TimeSetting, so an unconfigured install treats schedule 0
        // as enabled.
        if (Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", true)) {
            if ((Alarmio.preferences.getBoolean("PERIODIC_ALARM_0", true) && TimeSetting.inTimeRange(0)) ||
                    (Alarmio.preferences.getBoolean("PERIODIC_ALARM_1", false) && TimeSetting.inTimeRange(1)) ||
                    (Alarmio.preferences.getBoolean("PERIODIC_ALARM_2", false) && TimeSetting.inTimeRange(2)) ||
                    (Alarmio.preferences.getBoolean("PERIODIC_ALARM_3", false) && TimeSetting.inTimeRange(3)) ||
                    (Alarmio.preferences.getBoolean("PERIODIC_ALARM_4", false) && TimeSetting.inTimeRange(4)) ||
                    (Alarmio.preferences.getBoolean("PERIODIC_ALARM_5", false) && TimeSetting.inTimeRange(5)) ||
                    (Alarmio.preferences.getBoolean("PERIODIC_ALARM_6", false) && TimeSetting.inTimeRange(6)) ||
                    (Alarmio.preferences.getBoolean("PERIODIC_ALARM_7", false) && TimeSetting.inTimeRange(7)) ||
                    (Alarmio.preferences.getBoolean("PERIODIC_ALARM_8", false) && TimeSetting.inTimeRange(8)) ||
                    (Alarmio.preferences.getBoolean("PERIODIC_ALARM_9", false) && TimeSetting.inTimeRange(9))) {
                views.setImageViewResource(R.id.imgWidget, R.drawable.w_active);
            } else {
                views.setImageViewResource(R.id.imgWidget, R.drawable.w_passive);
            }
        } else {
            views.setImageViewResource(R.id.imgWidget, R.drawable.w_disable);
        }
        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        // Calling the parent first keeps the standard widget broadcasts routed to onUpdate,
        // onEnabled and onDisabled.
        super.onReceive(context, intent);

        if (intent.getAction().equals(SAY_SALAVAT_UPDATE)) {
            boolean newState = !Alarmio.preferences.getBoolean("PERIODIC_ALARM_ENABLE", true);
            SharedPreferences.Editor ed = Alarmio.preferences.edit();
            ed.putBoolean("PERIODIC_ALARM_ENABLE", newState);
            // commit writes synchronously, so the service, the notification refresh and the redraw
            // below all read the new value.
            ed.commit();
            Intent myIntent = new Intent(context, AlarmService.class);
            myIntent.putExtra("RefreshNotif", newState);
            // The service receives the new master state in the RefreshNotif extra.
            context.startService(myIntent);

            ir.teldavex.SayClock.receivers.AlarmReceiver.refreshNotif_Widget(Alarmio.context);

            // Turning off also stops any playback in progress; turning on shows the summary built
            // by TimeSetting.getStateString.
            if (!newState) {
                Alarmio.stopPlay();
                myToast.showCustomToast("ساعتگو غیرفعال شد");
            } else {
                myToast.showCustomToast(TimeSetting.getStateString());
            }
        }

        // Both a tap and a tick end by redrawing every placed instance of this provider, found by
        // its component name.
        if (CLOCK_WIDGET_UPDATE.equals(intent.getAction()) ||
                intent.getAction().equals(SAY_SALAVAT_UPDATE)) {
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            for (int appWidgetID : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetID);
            }

        }
    }

    private PendingIntent createClockTickIntent(Context context) {
        Intent intent = new Intent(CLOCK_WIDGET_UPDATE);
        // Built the same way each time, so this PendingIntent compares equal to the one scheduled
        // in onEnabled, and AlarmManager.cancel in onDisabled can remove it.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }


    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        // Runs when the last instance is removed, and stops the tick.
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createClockTickIntent(context));
    }


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 1);
        // Runs when the first instance is placed. An RTC alarm, which does not wake the device,
        // fires the tick every 1000 ms, starting one second from now.
        alarmManager.setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), 1 * 1000, createClockTickIntent(context));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // iterate through widget ids
        for (int k = 0; k < appWidgetIds.length; k++) {

            int currentWidgetId = appWidgetIds[k];

            // A bare layout is pushed first, then updateAppWidget replaces it with the configured
            // image and click handler.
            RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.widget1);

            // update each widget one at a time
            appWidgetManager.updateAppWidget(currentWidgetId, view);
            updateAppWidget(context, appWidgetManager, currentWidgetId);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
