/*
 * Tests the routes screen, which opens a map view intent built from the device location and the
 * pending addresses. routes logs in, opens the case list, picks the routes menu item and idles ten
 * seconds of looper time so delayed work runs. Each test ends back at the case list with the Map
 * screen finishing, whether a route was opened, no packet was pending or the location permission
 * was refused.
 */
package sipl.bombino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;

import com.sipl.bombino.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.bombino.newActivities.Map;
import sipl.bombino.newActivities.NewCaseListActivity;
import sipl.bombino.newActivities.NewOptionsActivity;

public class MapTest extends AppTest {
    private Map routes(String user, String password) throws Exception {
        NewOptionsActivity menu = login(user, password);
        menu.findViewById(R.id.btnCaseList).performClick();
        NewCaseListActivity list = next(menu, NewCaseListActivity.class);
        shadowOf(list).clickMenuItem(R.id.routes);
        Map map = next(list, Map.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        return map;
    }

    private static void backToCaseList(Map map) {
        assertEquals(NewCaseListActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertTrue(map.isFinishing());
    }

    @Test
    public void routeThroughPendingAddresses() throws Exception {
        // A GPS fix at 28.61, 77.21 is set as the last known location, stamped with the current
        // clock so it is fresh.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(28.61);
        here.setLongitude(77.21);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Map map = routes("E100", "pass100");
        Intent view = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        Uri u = view.getData();
        // The origin is the fix as lat,long, the destination is the last pending address and the
        // waypoints lie between; the three parts are joined with | only so that one assert covers
        // them.
        assertEquals("28.61,77.21|12 MG Road|4 Lake View|7 Park Street", u.getQueryParameter("origin") + "|"
                + u.getQueryParameter("waypoints") + "|" + u.getQueryParameter("destination"));
        backToCaseList(map);
    }

    @Test
    public void noPendingPacket() throws Exception {
        // E300 has no pending packets, so no view intent is started and a toast is shown instead.
        Map map = routes("E300", "pass300");
        assertEquals("No Pending Packet Found.", ShadowToast.getTextOfLatestToast());
        backToCaseList(map);
    }

    @Test
    public void permissionDenied() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        // Map is started directly, and pressing the rationale dialog's negative button refuses the
        // permission.
        Map map = start(Map.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location permission denied.", ShadowToast.getTextOfLatestToast());
        backToCaseList(map);
    }
}
