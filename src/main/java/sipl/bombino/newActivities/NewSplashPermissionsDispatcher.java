/*
 * Runs two NewSplash actions, reading phone state and checking location, only once their runtime
 * permissions are held. If they are not, it asks the system for them under a separate request code
 * for each action. NewSplash must pass its onRequestPermissionsResult callback to the static
 * method here, which uses the code to re-run the matching action or report a denial. The location
 * path can first show a rationale, which later asks for the permissions again or reports a denial.
 */
package sipl.bombino.newActivities;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class NewSplashPermissionsDispatcher {

    /**
     * The two codes must differ and match the cases in onRequestPermissionsResult, or a result
     * would reach the wrong action.
     */
    private static final int REQUEST_CHECKLOCATIONONCLICK = 2;

    private static final int REQUEST_READPHONESTATE = 3;

    /**
     * hasSelfPermissions needs every entry granted, so holding only coarse location still triggers
     * a request.
     */
    private static final String[] PERMISSION_CHECKLOCATIONONCLICK = {"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"};

    private static final String[] PERMISSION_READPHONESTATE = {"android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"};

    private NewSplashPermissionsDispatcher() {
    }

    /**
     * Unlike the location path, there is no rationale step here.
     */
    static void readPhoneStateWithPermissionCheck(NewSplash caller) {
        if (PermissionUtils.hasSelfPermissions(caller, PERMISSION_READPHONESTATE)) {
            caller.readPhoneState();
        } else {
            ActivityCompat.requestPermissions(caller, PERMISSION_READPHONESTATE,
                    REQUEST_READPHONESTATE);
        }
    }

    static void checkLocationOnClickWithPermissionCheck(NewSplash caller) {
        if (PermissionUtils.hasSelfPermissions(caller, PERMISSION_CHECKLOCATIONONCLICK)) {
            caller.checkLocationOnClick();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(caller, PERMISSION_CHECKLOCATIONONCLICK)) {
            caller.showRationaleForLocation(new NewSplashCheckLocationOnClickPermissionRequest(caller));
        } else {
            ActivityCompat.requestPermissions(caller, PERMISSION_CHECKLOCATIONONCLICK,
                    REQUEST_CHECKLOCATIONONCLICK);
        }
    }

    static void onRequestPermissionsResult(NewSplash caller, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CHECKLOCATIONONCLICK:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    caller.checkLocationOnClick();
                } else {
                    // With no rationale to show after a denial, the user is treated as having
                    // chosen never ask again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(caller, PERMISSION_CHECKLOCATIONONCLICK)) {
                        caller.showNeverAskForLocation();
                    } else {
                        caller.showDeniedForLocation();
                    }
                }
                break;

            case REQUEST_READPHONESTATE:
                // A denial here runs nothing, so phone state is simply not read.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    caller.readPhoneState();
                }
                break;

            default:
                break;
        }
    }

    private static final class NewSplashCheckLocationOnClickPermissionRequest implements PermissionRequest {
        /**
         * Held weakly so a pending rationale does not keep the activity alive; once it is
         * collected, proceed and cancel do nothing.
         */
        private final WeakReference<NewSplash> weakTarget;

        private NewSplashCheckLocationOnClickPermissionRequest(NewSplash target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            NewSplash target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_CHECKLOCATIONONCLICK, REQUEST_CHECKLOCATIONONCLICK);
        }

        @Override
        public void cancel() {
            NewSplash target = weakTarget.get();
            if (target == null) return;
            target.showDeniedForLocation();
        }
    }
}
