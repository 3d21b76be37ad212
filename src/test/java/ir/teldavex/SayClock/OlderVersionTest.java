/*
 * Robolectric tests of the older screens and services in the SayClock package: MainActivity's
 * starting state and its back dialog, AlarmService's shake sensor listener, and MsgPushService
 * turning a JSON message from its message.Data extra into a dialog or a full message activity.
 * push runs one service start, checks that the service stopped itself and started a new-task
 * activity, then builds that activity from the recorded intent so its views can be read.
 */
package ir.teldavex.SayClock;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import ir.teldavex.ActivityMessage;
import ir.teldavex.ActivityMessageDialog;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static android.os.Looper.getMainLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OlderVersionTest {

    /**
     * One application instance shared by the helpers; push reads its queue of started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void olderMainActivityOpens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a fresh store the alarm switch starts on and the start spinner can be used.
        assertTrue(activity.chkAlarmEnable.isChecked());
        assertTrue(activity.spinStart.isEnabled());
    }

    @Test
    public void olderMainActivityBackDialogSurvivesAStoreThatTakesNoEdit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // From here, starting an intent that no activity resolves throws, so the positive button
        // must cope with that without finishing the activity.
        shadowOf(app).checkActivities(true);
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // After the click has been handled, the activity is still open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void olderServiceLetsGoOfTheShakeSensorWhenDestroyed() {
        ShadowSensorManager sensors = shadowOf(app.getSystemService(SensorManager.class));
        // An accelerometer is added so that registerShake has a sensor to listen to.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ServiceController<AlarmService> service = Robolectric.buildService(AlarmService.class).create();
        // Taken before the service registers anything, this list is the baseline the end state
        // must equal.
        List<SensorEventListener> others = sensors.getListeners(); // the running app's own
        // The shake listener is registered on the started service, after its start command.
        service.startCommand(0, 1).get().registerShake(app, true);
        assertTrue(sensors.getListeners().size() > others.size());
        // Destroying the service must remove exactly the listener it added.
        service.destroy();
        assertEquals(others, sensors.getListeners());
    }

    @Test
    public void messageWithoutTypeOrWithABadColourStillShowsItsDialog() throws Exception {
        // Only push's own checks apply to the link message: the service stops itself and starts a
        // new-task activity.
        push("{\"type\":\"link\",\"url\":\"https://example.com/news\"}");
        // A message without a type still yields a screen that shows its title.
        Activity dialog = push("{\"title\":\"Hello\",\"text\":\"Body\"}");
        assertEquals("Hello", text(dialog, R.id.txtTitle));
        // An unparseable bgcolor must not stop the title from showing.
        dialog = push("{\"type\":\"dialog\",\"title\":\"Colour\",\"bgcolor\":\"blue\"}");
        assertEquals("Colour", text(dialog, R.id.txtTitle));
    }

    @Test
    public void pushedMessageOpensDialogOrActivity() throws Exception {
        // Only two buttons are given, so the dialog fills btn1 and btn2 and hides btn3.
        Activity dialog = push("{\"type\":\"dialog\",\"title\":\"Hello\",\"text\":\"Body\",\"btn1\":\"close\",\"btn1text\":\"Close\",\"btn2\":\"share\",\"btn2text\":\"Share\"}");
        assertTrue(dialog instanceof ActivityMessageDialog);
        assertEquals("Hello", text(dialog, R.id.txtTitle));
        assertEquals("Body", text(dialog, R.id.txtDetail));
        assertEquals("Close", text(dialog, R.id.btn1));
        assertEquals("Share", text(dialog, R.id.btn2));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn3).getVisibility());

        // The activity type puts the title in the toolbar and hides btn2, since only btn1 is
        // given.
        Activity page = push("{\"type\":\"activity\",\"title\":\"News\",\"text\":\"Story\",\"btn1\":\"link\",\"btn1text\":\"More\"}");
        assertTrue(page instanceof ActivityMessage);
        assertEquals("News", text(page, R.id.txtToolbarTitle));
        assertEquals("Story", text(page, R.id.txtDetail));
        assertEquals("More", text(page, R.id.btn1));
        assertEquals(View.GONE, page.findViewById(R.id.btn2).getVisibility());

        // Started without a message extra, the service starts no activity and still stops itself.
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
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK, so every pushed
        // screen must carry it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The activity is built from the recorded intent, so it reads the same extras the service
        // put in.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /**
     * Reads a TextView's text as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
