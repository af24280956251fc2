/*
 * Runs a location action on the Map activity only after coarse and fine location permission are
 * granted. If both are already granted, checkLocationOnClickWithPermissionCheck runs the action at
 * once. If the system says a rationale should be shown, it passes a request object to the
 * activity's rationale UI. Otherwise it asks the system directly. Answers for request code 1 come
 * back through onRequestPermissionsResult, which either runs the action or reports a denial.
 */
package sipl.bombino.newActivities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class MapPermissionsDispatcher {
    /**
     * Passed to every requestPermissions call and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CHECKLOCATIONONCLICK = 1;
    private static final String[] PERMISSION_CHECKLOCATIONONCLICK = new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private MapPermissionsDispatcher() {
    }

    static void checkLocationOnClickWithPermissionCheck(Map target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CHECKLOCATIONONCLICK)) {
            target.checkLocationOnClick();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATIONONCLICK)) {
            // The wrapper lets the activity's rationale UI either continue to the system request
            // (proceed) or fall into the denied path (cancel).
            target.showRationaleForLocation(new MapCheckLocationOnClickPermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATIONONCLICK, REQUEST_CHECKLOCATIONONCLICK);
        }
    }

    static void onRequestPermissionsResult(Map target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKLOCATIONONCLICK:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.checkLocationOnClick();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CHECKLOCATIONONCLICK)) {
                    target.showNeverAskForLocation();
                } else {
                    target.showDeniedForLocation();
                }
            default:
                break;
        }
    }

    private static final class MapCheckLocationOnClickPermissionRequest implements PermissionRequest {
        /**
         * The activity is held weakly so a pending rationale dialog does not keep a destroyed
         * activity alive; both callbacks do nothing once it is gone.
         */
        private final WeakReference<Map> weakTarget;

        private MapCheckLocationOnClickPermissionRequest(Map target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            Map target = this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, MapPermissionsDispatcher.PERMISSION_CHECKLOCATIONONCLICK, REQUEST_CHECKLOCATIONONCLICK);
            }

        }

        @Override
        public void cancel() {
            Map target = this.weakTarget.get();
            if (target != null) {
                target.showDeniedForLocation();
            }

        }
    }
}
