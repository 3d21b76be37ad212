/*
 * Draws a home-screen widget showing the current time, eight daily prayer times, the nearest
 * prayer, dates in three calendars and the day's occasions, all read from the shared Alarmio state
 * and preferences. Full redraws happen in onReceive, for the custom CLOCK_WIDGET_UPDATE broadcast
 * and for the standard widget update action. onUpdate only wires the tap action to open
 * ActivityDayMain, and because super.onReceive dispatches the standard update to onUpdate first,
 * the full redraw then replaces that bare view. onDisabled cancels any alarm registered with the
 * PendingIntent built by createDrawIntent.
 */
package ir.teldavex;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import ir.teldavex.SayClock.Alarmio;
import ir.teldavex.SayClock.R;

import teldavex.NumberClass;
import teldavex.myLog;

public class WidgetProviderDigital extends AppWidgetProvider {
	/**
	 * Custom action that triggers the full redraw in onReceive; createDrawIntent uses it too, so
	 * an alarm cancelled in onDisabled matches only if it was scheduled with this same action.
	 */
	public static String CLOCK_WIDGET_UPDATE = "ir.teldavex.SayClock.WIDGET_UPDATE";

	public static String SAY_SALAVAT_UPDATE = "ir.teldavex.SayClock.SAY_SALAVAT";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Must run first: for the standard update action it calls onUpdate, whose simpler views
		// the loop below then overwrites.
		super.onReceive(context, intent);

		if (intent.getAction().equals(SAY_SALAVAT_UPDATE)) {

		}
		if (intent.getAction().equals(CLOCK_WIDGET_UPDATE)
				|| intent.getAction().equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {


			// Looks up every placed instance of this provider class, so one broadcast refreshes
			// all copies of the widget.
			ComponentName thisWidget = new ComponentName(context.getPackageName(),
					getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);

			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

			for (int widgetId : allWidgetIds) {

				RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
						R.layout.widget_digital);

				Intent dayMainIntent = new Intent(context, ActivityDayMain.class);

				remoteViews.setOnClickPendingIntent(R.id.panWidget,
						PendingIntent.getActivity(context, 0, dayMainIntent, 0));

				// Index i runs from 0 to 7 in the order Fajr, Sunrise, Dhuhr, Asr, Sunset,
				// Maghrib, Isha, Midnight; the same order is used for getPrayTimes below. The
				// preference key SHOW_IN_NOTIF_i decides visibility, and column 3 of
				// G.DEFAULT_ENABLES row i is the default when the key is unset.
				remoteViews.setViewVisibility(R.id.txtFajr,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_0" , G.DEFAULT_ENABLES[0][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtSunrise,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_1" , G.DEFAULT_ENABLES[1][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtDhuhr,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_2" , G.DEFAULT_ENABLES[2][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtAsr,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_3" , G.DEFAULT_ENABLES[3][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtSunset,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_4" , G.DEFAULT_ENABLES[4][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtMaghrib,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_5" , G.DEFAULT_ENABLES[5][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtIsha,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_6" , G.DEFAULT_ENABLES[6][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtMidnight,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_7" , G.DEFAULT_ENABLES[7][3])?View.VISIBLE  : View.GONE);

				// Titles read the same keys as the values above, so a label and its time are
				// always shown or hidden together.
				remoteViews.setViewVisibility(R.id.txtTitleFajr,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_0" , G.DEFAULT_ENABLES[0][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtTitleSunrise,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_1" , G.DEFAULT_ENABLES[1][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtTitleDhuhr,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_2" , G.DEFAULT_ENABLES[2][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtTitleAsr,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_3" , G.DEFAULT_ENABLES[3][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtTitleSunset,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_4" , G.DEFAULT_ENABLES[4][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtTitleMaghrib,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_5" , G.DEFAULT_ENABLES[5][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtTitleIsha,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_6" , G.DEFAULT_ENABLES[6][3])?View.VISIBLE  : View.GONE);
				remoteViews.setViewVisibility(R.id.txtTitleMidnight,Alarmio.preferences.getBoolean("SHOW_IN_NOTIF_7" , G.DEFAULT_ENABLES[7][3])?View.VISIBLE  : View.GONE);

				remoteViews.setTextViewText(R.id.txtFajr, Alarmio.mydate.getPrayTimes(0));
				remoteViews.setTextViewText(R.id.txtSunrise, Alarmio.mydate.getPrayTimes(1));
				remoteViews.setTextViewText(R.id.txtDhuhr, Alarmio.mydate.getPrayTimes(2));
				remoteViews.setTextViewText(R.id.txtAsr, Alarmio.mydate.getPrayTimes(3));
				remoteViews.setTextViewText(R.id.txtSunset, Alarmio.mydate.getPrayTimes(4));
				remoteViews.setTextViewText(R.id.txtMaghrib, Alarmio.mydate.getPrayTimes(5));
				remoteViews.setTextViewText(R.id.txtIsha, Alarmio.mydate.getPrayTimes(6));
				remoteViews.setTextViewText(R.id.txtMidnight, Alarmio.mydate.getPrayTimes(7));

				remoteViews.setTextViewText(R.id.txtNearestPray, Alarmio.mydate.getNearestPrayText(true , "WidjetProvider"));
				// Builds three lines (Shamsi, Ghamari and Miladi day with month name), a blank
				// line, then the occasions joined by newlines. String.replace is literal, not a
				// regex, so it strips the exact two-character markers "1$" and "0$". The whole
				// string then goes through NumberClass.persianNumber.
				remoteViews.setTextViewText(
						R.id.txtDate,
						NumberClass.persianNumber(Alarmio.mydate.getShamsiD() + " "+ Alarmio.mydate.getShamsiMonthName()+"\n"
								+ Alarmio.mydate.getGhamariD() + " "+ Alarmio.mydate.getGhamariMonthName()+"\n"

								+ Alarmio.mydate.getMiladiD()
								+ " "
								+ Alarmio.mydate.getMiladiPersianMonthName()
								+ "\n\n"
								+ Alarmio.mydate.getMonasebat("\n")
								.replace("1$", "").replace("0$", "")));

				// Each colour falls back to a resource colour when its preference is unset. The
				// fallbacks are resolved with Alarmio.context, not the receiver's context.
				int widgetColorBackground = Alarmio.preferences.getInt("WIDGET_COLOR_BACKGROUND", ContextCompat.getColor(Alarmio.context , R.color.widget_background));
				int widgetColor = Alarmio.preferences.getInt("WIDGET_COLOR_TEXT", ContextCompat.getColor(Alarmio.context ,R.color.widget_light));
				int widgetColorComp = Alarmio.preferences.getInt("WIDGET_COLOR_COMPLEMENTARY", ContextCompat.getColor(Alarmio.context ,R.color.widget_comp));

				// The time is drawn into a bitmap by G.drawText in the text colour and shown as an
				// image rather than as text.
				remoteViews.setImageViewBitmap(R.id.imgTime,G.drawText(Alarmio.mydate.getNow() , 60 , widgetColor , false));

				// Stored value plus 10, so the default of 4 gives 14. TextView.setTextSize(float)
				// takes scaled pixels. R.id.textView gets this size but no colour below.
				int fontSize = Alarmio.preferences.getInt("WIDGET_FONT" , 4)+10;
				remoteViews.setFloat(R.id.textView, "setTextSize", fontSize);

				remoteViews.setTextColor(R.id.txtFajr, widgetColor);
				remoteViews.setTextColor(R.id.txtSunrise, widgetColor);
				remoteViews.setTextColor(R.id.txtDhuhr, widgetColor);
				remoteViews.setTextColor(R.id.txtAsr, widgetColor);
				remoteViews.setTextColor(R.id.txtSunset, widgetColor);
				remoteViews.setTextColor(R.id.txtMaghrib, widgetColor);
				remoteViews.setTextColor(R.id.txtIsha, widgetColor);
				remoteViews.setTextColor(R.id.txtMidnight, widgetColor);
				remoteViews.setTextColor(R.id.txtTitleFajr, widgetColor);
				remoteViews.setTextColor(R.id.txtTitleSunrise, widgetColor);
				remoteViews.setTextColor(R.id.txtTitleDhuhr, widgetColor);
				remoteViews.setTextColor(R.id.txtTitleAsr, widgetColor);
				remoteViews.setTextColor(R.id.txtTitleSunset, widgetColor);
				remoteViews.setTextColor(R.id.txtTitleMaghrib, widgetColor);
				remoteViews.setTextColor(R.id.txtTitleIsha, widgetColor);
				remoteViews.setTextColor(R.id.txtTitleMidnight, widgetColor);
				// Only the nearest-prayer line uses the complementary colour; every other text
				// view uses the main text colour.
				remoteViews.setTextColor(R.id.txtNearestPray, widgetColorComp);
				remoteViews.setTextColor(R.id.txtDate, widgetColor);

				remoteViews.setFloat(R.id.txtFajr, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtSunrise, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtDhuhr, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtAsr, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtSunset, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtMaghrib, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtIsha, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtMidnight, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtTitleFajr, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtTitleSunrise, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtTitleDhuhr, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtTitleAsr, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtTitleSunset, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtTitleMaghrib, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtTitleIsha, "setTextSize", fontSize);
				remoteViews.setFloat(R.id.txtTitleMidnight, "setTextSize", fontSize);
				// Nearest-prayer text is 3 larger than the rest: 17 with the default setting.
				remoteViews.setFloat(R.id.txtNearestPray, "setTextSize",3+ fontSize);
				remoteViews.setFloat(R.id.txtDate, "setTextSize", fontSize);

				// Background is the square drawable tinted with the chosen background colour and
				// set as a bitmap.
				remoteViews.setImageViewBitmap(R.id.imgBg, G.tintImage(context,R.drawable.square,widgetColorBackground));
				// Replaces the instance's whole view set, so each property the widget needs must
				// be set on this RemoteViews every time.
				appWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
		}
	}

	/**
	 * Called when the last instance is removed. A PendingIntent built again from the same action
	 * and request code matches an existing one, so the cancel call can stop a repeating redraw
	 * alarm without keeping a reference to it.
	 */
	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		myLog.appendLog( "onDisabled");
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(createDrawIntent(context));
	}

	/**
	 * Only logs; nothing is scheduled here.
	 */
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		myLog.appendLog( "onEnabled");
	}

	/**
	 * Sets only the tap target, which opens ActivityDayMain; times, dates and colours are filled
	 * in by onReceive.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		for (int widgetId : appWidgetIds) {

			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.widget_digital);

			Intent intent = new Intent(context, ActivityDayMain.class);

			remoteViews.setOnClickPendingIntent(R.id.panWidget,
					PendingIntent.getActivity(context, 0, intent, 0));

			appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
		// The base method is called after the instances are updated.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Broadcast carrying CLOCK_WIDGET_UPDATE with request code 0. FLAG_UPDATE_CURRENT reuses an
	 * existing matching PendingIntent rather than creating a second one.
	 */
	private PendingIntent createDrawIntent(Context context) {
		Intent intentToFire = new Intent(CLOCK_WIDGET_UPDATE);
		return PendingIntent.getBroadcast(context, 0,
				intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
