package ir.teldavex.SayClock;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ir.teldavex.ActivityMessage;
import ir.teldavex.ActivityMessageDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands a pushed message (extra "message.Data", JSON) to ActivityMessage when its type contains
 * "activity", else to ActivityMessageDialog; without a message it does nothing. Stops itself either way.
 */
public class MsgPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("message.Data")) {
            String data = intent.getStringExtra("message.Data");
            String type = "";
            try {
                type = new JSONObject(data).optString("type", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent show = new Intent(this, type.contains("activity") ? ActivityMessage.class : ActivityMessageDialog.class);
            show.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            show.putExtra("message.Data", data);
            startActivity(show);
        }
        stopSelf();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
