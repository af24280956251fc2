/*
 * Nothing runs without location permission. onCreate goes through the generated
 * MapPermissionsDispatcher, which calls checkLocationOnClick once both location permissions are
 * held and otherwise routes to the rationale, denied or never-ask handler. checkLocationOnClick
 * reads the current position from GPS and the pending list from GetPODList. It builds a Google
 * Maps directions URL and hands it to any app that can view it. The grant and deny paths, the
 * never-ask OK button and the back key all start NewCaseListActivity and finish this activity.
 */
package sipl.bombino.newActivities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.gpstracker.GPS;
import sipl.bombino.properties.AlertDialogManager;
import sipl.bombino.properties.ICustomClickListener;
import sipl.bombino.properties.PodGetterSetter;

/**
 * Hands the route from the current position through the pending packets' addresses (in list
 * order) to the device's maps app, then returns to the case list.
 */
@RuntimePermissions
public class Map extends AppCompatActivity {
    AlertDialogManager adm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adm = new AlertDialogManager(this);
        // Calls checkLocationOnClick at once when both permissions are already granted. Otherwise
        // it requests them, showing the rationale first when the system asks for one.
        MapPermissionsDispatcher.checkLocationOnClickWithPermissionCheck(this);
    }

    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void checkLocationOnClick() {
        GPS gps = new GPS(this);
        // The origin is the two coordinates joined by a comma, for example "12.5,77.25".
        String origin = gps.getLat() + "," + gps.getLng();
        List<PodGetterSetter> list = new DataBaseHandlerSelect(this).GetPODList();
        // With nothing pending there is no destination, so the user goes straight back to the case
        // list.
        if (list.isEmpty()) {
            Toast.makeText(this, "No Pending Packet Found.", Toast.LENGTH_SHORT).show();
            backToCaseList();
            return;
        }
        // The last pending address becomes the destination and the rest become waypoints in list
        // order. With packets A, B and C the URL gets destination=C and waypoints=A|B.
        // appendQueryParameter percent-encodes each value, including the "|" separators and any
        // spaces in addresses.
        Uri.Builder builder = Uri.parse("https://www.google.com/maps/dir/").buildUpon()
                .appendQueryParameter("api", "1")
                .appendQueryParameter("origin", origin)
                .appendQueryParameter("destination", list.get(list.size() - 1).getAddress());
        // With a single packet, no waypoints parameter is sent at all instead of an empty one.
        if (list.size() > 1) {
            StringBuilder waypoints = new StringBuilder();
            for (int i = 0; i < list.size() - 1; i++) {
                // No separator goes before the first address, and "|" goes before each later one.
                waypoints.append(i == 0 ? "" : "|").append(list.get(i).getAddress());
            }
            builder.appendQueryParameter("waypoints", waypoints.toString());
        }
        // The case list is started first so that it lies under the maps app.
        startActivity(new Intent(this, NewCaseListActivity.class));
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, builder.build()));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No Map Application Found.", Toast.LENGTH_SHORT).show();
        }
        // finish() removes this screen, so leaving the maps app returns to the case list and not
        // here.
        finish();
    }

    private void backToCaseList() {
        startActivity(new Intent(this, NewCaseListActivity.class));
        finish();
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showRationaleForLocation(final PermissionRequest request) {
        adm.showDialog("Location permission required!", "Permission required to get location.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        request.proceed();
                    }
                }, new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        // cancel() makes PermissionsDispatcher call showDeniedForLocation, which
                        // returns to the case list.
                        request.cancel();
                    }
                });
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showDeniedForLocation() {
        Toast.makeText(Map.this, "Location permission denied.", Toast.LENGTH_SHORT).show();
        backToCaseList();
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showNeverAskForLocation() {
        // Passing null as the cancel listener leaves only the OK button.
        adm.showDialog("Location permission required!", "Location permission denied with never ask again.", true,
                new ICustomClickListener() {
                    @Override
                    public void onClick() {
                        // Starts the case list and finishes this screen first, then opens this
                        // app's system settings page, where the user can grant location by hand.
                        backToCaseList();
                        Intent myIntent = new Intent();
                        myIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        myIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        startActivity(myIntent);
                    }
                }, null);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the answer to the generated dispatcher, which picks checkLocationOnClick,
        // showDeniedForLocation or showNeverAskForLocation. Without it, a grant from the system
        // prompt would never start the route.
        MapPermissionsDispatcher.onRequestPermissionsResult(Map.this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        backToCaseList();
    }
}
