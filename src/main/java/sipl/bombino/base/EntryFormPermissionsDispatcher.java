/*
 * Gates EntryForm's image capture behind the camera and external storage write permissions. When
 * both are held, captureImage runs at once. Otherwise the form either shows a rationale holding a
 * request object whose proceed or cancel continues the flow, or the system permission dialog opens
 * directly. The dialog's answer has to be passed back through onRequestPermissionsResult, which
 * matches it by request code 0.
 */
package sipl.bombino.base;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class EntryFormPermissionsDispatcher {
    private EntryFormPermissionsDispatcher() {
    }
    private static final int REQUEST_CAPTUREIMAGE = 0;
    /**
     * Both permissions are requested and checked together, so a missing one blocks capture even if
     * the other is granted.
     */
    private static final String[] PERMISSION_CAPTUREIMAGE = new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static void captureImageWithPermissionCheck(EntryForm target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CAPTUREIMAGE)) {
            target.captureImage();
        } else {
            // A rationale is shown only when the system reports the user has refused before and
            // may still be asked.
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
                EntryFormCaptureImagePermissionRequest permissionRequest = new EntryFormCaptureImagePermissionRequest(target);
                target.showRationaleForCamera(permissionRequest);
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
            }
        }
    }

    /**
     * Only REQUEST_CAPTUREIMAGE is handled; other codes are ignored.
     */
    static void onRequestPermissionsResult(EntryForm target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAPTUREIMAGE:
                // Capture goes ahead only when every entry in grantResults reports granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.captureImage();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CAPTUREIMAGE)) {
                        // Never ask again checked
                        target.showNeverAskForCamera();
                    } else {
                        // Refused this time but still askable, so only the denied message is
                        // shown.
                        target.showDeniedForCamera();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the form through a weak reference so a pending rationale does not keep the activity
     * alive; if it has been collected, proceed and cancel do nothing.
     */
    private static final class EntryFormCaptureImagePermissionRequest implements PermissionRequest {
        private final WeakReference<EntryForm> weakTarget;

        private EntryFormCaptureImagePermissionRequest(EntryForm target) {
            this.weakTarget = new WeakReference<EntryForm>(target);
        }

        public void proceed() {
            EntryForm target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            ActivityCompat.requestPermissions(target, PERMISSION_CAPTUREIMAGE, REQUEST_CAPTUREIMAGE);
        }

        public void cancel() {
            EntryForm target = this.weakTarget.get();
            if (target == null) {
                return;
            }
            // Cancelling the rationale is treated the same as a denial from the dialog.
            target.showDeniedForCamera();
        }
    }
}
