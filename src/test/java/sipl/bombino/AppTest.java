/*
 * Base for the Robolectric screen tests. Before each test it starts a CourierServer on the port
 * taken from the app's service_url resource and grants the location, phone, camera and storage
 * permissions, and after each test it stops that server. The static helpers drive screens as a
 * user would: they start or follow an activity, type into and read text views, and poll the main
 * looper until an asynchronous result such as a toast, a dialog or a started activity appears.
 * login chains these helpers to reach the main menu.
 */
package sipl.bombino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sipl.bombino.R;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.bombino.newActivities.NewMainActivity;
import sipl.bombino.newActivities.NewOptionsActivity;
import stubserver.CourierServer;

/** Shared set-up of the app tests: the server stand-in, granted permissions and small drivers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected CourierServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The port is read from the URL the app itself calls, so the app's requests reach this
        // server without any change to the app.
        server = CourierServer.start(Uri.parse(app.getString(R.string.service_url)).getPort());
        // Granting these up front keeps screens from stopping at permission prompts; tests that
        // check refusal call denyPermissions themselves.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, letting background tasks finish. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds with a 25 ms sleep each, about ten seconds plus idle time, before the
        // test fails; idling first lets queued main-thread work run before each check.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(25);
        }
        fail("condition not reached");
    }

    /** Starts the activity that {@code from} asked for, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // peek does not consume the intent, so the following get still returns it; the intent is
        // then passed to the new activity so its extras reach it.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        return ((TextView) v).getText().toString();
    }

    /** Waits until the dialog shown last, a progress dialog, has been closed. */
    protected static void waitLatestDialogClosed() throws Exception {
        // The dialog is captured at this moment; if none has been shown it is null and the
        // condition throws.
        Dialog shown = ShadowDialog.getLatestDialog();
        waitUntil(() -> !shown.isShowing());
    }

    protected static void waitToast(String text) throws Exception {
        // Only the latest toast is compared, so a matching toast left over from earlier passes at
        // once; OptionsTest resets toasts between rounds so each round needs a new one.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in through the login screen and returns the main menu it opens. */
    protected static NewOptionsActivity login(String user, String password) throws Exception {
        NewMainActivity main = start(NewMainActivity.class);
        type(main, R.id.txtUserId, user);
        type(main, R.id.txtPassword, password);
        // If the login fails, next waits out the polling limit and fails the test.
        main.findViewById(R.id.btnLogin).performClick();
        return next(main, NewOptionsActivity.class);
    }
}
