/*
 * Tests NewSplash's start-up checks. On a first start it fills the master tables and opens login,
 * and once a login exists it opens the menu. Without a network it goes on only after an earlier
 * login. The location permission paths covered are rationale, denial, never-ask-again and grant.
 * With both location providers off, it sends the user to the location settings screen.
 */
package sipl.bombino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.newActivities.NewMainActivity;
import sipl.bombino.newActivities.NewOptionsActivity;
import sipl.bombino.newActivities.NewSplash;

public class StartupTest extends AppTest {
    /**
     * Both location permissions, in the order used for denyPermissions, grantPermissions and the
     * faked permission results.
     */
    static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * One denial for each of LOCATION's two entries, in the same order.
     */
    static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    /**
     * Polls until an AlertDialog exists, because the splash may show it only after background
     * work.
     */
    static AlertDialog dialog() throws Exception {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Idles the main looper after the click, so the handler's toasts, finishing and started
     * activities are visible to the assertions.
     */
    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startFillsMastersThenOpensLoginOrMenu() throws Exception {
        next(start(NewSplash.class), NewMainActivity.class);
        DataBaseHandlerSelect sel = new DataBaseHandlerSelect(app);
        // After the first start, the master tables hold the expected rows: two packet statuses, 4
        // relations, 3 RC remarks, 3 POD remarks and four required fields, in this order.
        assertEquals(Arrays.asList("DELIVERED", "UN-DELIVERED"), sel.getMasterList("PacketStatus"));
        assertEquals(4, sel.getRecordCount("RcRelation"));
        assertEquals(3, sel.getRecordCount("RcRemarks"));
        assertEquals(3, sel.getRecordCount("PODRemarksMaster"));
        assertEquals(Arrays.asList("RCName", "RCRelation", "Signature", "RCRemarks"), sel.getRequiredFields());
        login("E100", "pass100");
        next(start(NewSplash.class), NewOptionsActivity.class);
    }

    @Test
    public void offlineGoesOnOnlyWithTodaysLogin() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline to the splash.
        shadowOf(cm).setActiveNetworkInfo(null);
        NewSplash splash = start(NewSplash.class);
        AlertDialog d = dialog();
        assertEquals("Connection Error.", shadowOf(d).getTitle());
        // Acknowledging the connection error finishes the splash and starts nothing.
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The network is back only for the login and is removed again afterwards; the splash then
        // reaches the menu offline because a login now exists.
        shadowOf(cm).setActiveNetworkInfo(network);
        login("E100", "pass100");
        shadowOf(cm).setActiveNetworkInfo(null);
        next(start(NewSplash.class), NewOptionsActivity.class);
    }

    @Test
    public void locationNeverAskOpensAppSettings() throws Exception {
        // Denying without a rationale flag acts as never-ask-again: after the denial result, OK on
        // the dialog opens this app's details settings and finishes the splash.
        shadowOf(app).denyPermissions(LOCATION);
        NewSplash splash = start(NewSplash.class);
        assertEquals(2, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(2, LOCATION, DENIED);
        AlertDialog d = dialog();
        assertEquals("Location permission denied with never ask again.", shadowOf(d).getMessage());
        press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void locationRationaleCancelDenyOrGrant() throws Exception {
        shadowOf(app).denyPermissions(LOCATION);
        // With the rationale flag set, the splash explains the permission first. Cancel finishes
        // with a toast, while OK goes on to request the permissions with code 2.
        for (String p : LOCATION) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        NewSplash cancelled = start(NewSplash.class);
        AlertDialog d = dialog();
        assertEquals("Permission required to get location.", shadowOf(d).getMessage());
        press(d, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("For Continue You need To give Permission to App.", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());

        NewSplash denied = start(NewSplash.class);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, shadowOf(denied).getLastRequestedPermission().requestCode);
        // Clears the earlier identical toast, so the assertion sees the one from this denial.
        ShadowToast.reset();
        denied.onRequestPermissionsResult(2, LOCATION, DENIED);
        assertEquals("For Continue You need To give Permission to App.", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        NewSplash granted = start(NewSplash.class);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        shadowOf(app).grantPermissions(LOCATION);
        while (shadowOf(granted).getNextStartedActivity() != null) ;
        // 0 is PackageManager.PERMISSION_GRANTED for both permissions.
        granted.onRequestPermissionsResult(2, LOCATION, new int[]{0, 0});
        next(granted, NewMainActivity.class);
    }

    @Test
    public void gpsOffAsksForLocationSettings() throws Exception {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and network providers are off, so the splash opens the location source
        // settings.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        NewSplash splash = start(NewSplash.class);
        waitUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent asked = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.getAction());
        // A cancelled result only shows the GPS toast; a RESULT_OK result lets the splash go on to
        // login.
        shadowOf(splash).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("GPS is OFF!", ShadowToast.getTextOfLatestToast());
        shadowOf(splash).receiveResult(asked, Activity.RESULT_OK, null);
        next(splash, NewMainActivity.class);
    }
}
