package ir.teldavex.SayClock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import ir.teldavex.ActivityMessage;
import ir.teldavex.ActivityMessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OlderVersionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void olderMainActivityOpens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.chkAlarmEnable.isChecked());
        assertTrue(activity.spinStart.isEnabled());
    }

    @Test
    public void pushedMessageOpensDialogOrActivity() throws Exception {
        Activity dialog = push("{\"type\":\"dialog\",\"title\":\"Hello\",\"text\":\"Body\",\"btn1\":\"close\",\"btn1text\":\"Close\",\"btn2\":\"share\",\"btn2text\":\"Share\"}");
        assertTrue(dialog instanceof ActivityMessageDialog);
        assertEquals("Hello", text(dialog, R.id.txtTitle));
        assertEquals("Body", text(dialog, R.id.txtDetail));
        assertEquals("Close", text(dialog, R.id.btn1));
        assertEquals("Share", text(dialog, R.id.btn2));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn3).getVisibility());

        Activity page = push("{\"type\":\"activity\",\"title\":\"News\",\"text\":\"Story\",\"btn1\":\"link\",\"btn1text\":\"More\"}");
        assertTrue(page instanceof ActivityMessage);
        assertEquals("News", text(page, R.id.txtToolbarTitle));
        assertEquals("Story", text(page, R.id.txtDetail));
        assertEquals("More", text(page, R.id.btn1));
        assertEquals(View.GONE, page.findViewById(R.id.btn2).getVisibility());

        MsgPushService empty = Robolectric.buildService(MsgPushService.class).create().startCommand(0, 1).get();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(shadowOf(empty).isStoppedBySelf());
    }

    private Activity push(String json) throws Exception {
        MsgPushService service = Robolectric.buildService(MsgPushService.class)
                .withIntent(new Intent(app, MsgPushService.class).putExtra("message.Data", json))
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
