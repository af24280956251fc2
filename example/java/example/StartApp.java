package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sipl.bombino.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sipl.bombino.newActivities.NewSplash;
import stubserver.CourierServer;

/**
 * The start: Robolectric is the host. Starts the server stand-in, launches the launcher activity,
 * grants what a user would grant, lets the looper and background work run, starts each activity
 * the app asks for, and prints the screen that is showing with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CourierServer server = CourierServer.start(Uri.parse(app.getString(R.string.service_url)).getPort());
        try {
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
            shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Activity current = Robolectric.buildActivity(NewSplash.class).setup().get();
            // Runs until no new screen is asked for during three seconds.
            for (int idle = 0; idle < 60; idle++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(current).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                            .setup().get();
                    idle = 0;
                }
                Thread.sleep(50);
            }
            System.out.println("Screen: " + current.getClass().getSimpleName());
            print(current.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (v instanceof EditText) text = "[" + text + "]";
            if (text.length() > 0) System.out.println("  " + text);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
