/*
 * Tests the delivery entry form in three cases: one pending packet delivered with a photo and a
 * signature, two searched AWBs marked undelivered in one save, and the camera permission paths.
 * save clicks Save and returns the latest toast, so each validation message is read right after
 * its click. Results from the camera and signature screens are fed back to the form with
 * receiveResult, and saved entries are checked by reopening the case list and reading its rows.
 */
package sipl.bombino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.bombino.base.EntryForm;
import sipl.bombino.helper.SignatureGesture;
import sipl.bombino.newActivities.NewCaseListActivity;
import sipl.bombino.newActivities.SearchByAwbNoActivity;

public class EntryFormTest extends AppTest {
    private static void sign(View pad) {
        // ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2, so in this order the stroke goes
        // down at x 10, moves to x 50 and lifts at x 30, all at y 30.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + 20 * action, 30, 0));
        }
    }

    private static String save(Activity form) {
        form.findViewById(R.id.btnSave).performClick();
        // Returns whatever toast is latest, which is the previous one when Save shows none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void deliveredWithPhotoAndSignatureNeedsRequiredFields() throws Exception {
        NewCaseListActivity list = CaseListTest.caseList("E100", "pass100");
        // Row 0 of the pending list is AWB1001, one of the three packets the login downloads for
        // E100.
        PendingTest.row(list.findViewById(R.id.recPendinglist), 0).findViewById(R.id.btnDeliveryEntry).performClick();
        EntryForm form = next(list, EntryForm.class);
        assertEquals("AWB1001", text(form.getWindow().getDecorView(), R.id.tvAwbNo));
        // The receiver name is checked before the signature, so the two messages come in this
        // order.
        assertEquals("Please enter Receiver Name.", save(form));
        type(form, R.id.txtRCName, "Raj");
        assertEquals("Please enter Signature.", save(form));
        assertFalse(form.isFinishing());

        form.findViewById(R.id.btnPhoto).performClick();
        Intent camera = shadowOf(form).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries an 8x8 bitmap in the data extra; the form shows it, so the
        // image view's bitmap width is 8.
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        assertEquals(8, ((BitmapDrawable) ((ImageView) form.findViewById(R.id.imgPhoto)).getDrawable()).getBitmap().getWidth());

        form.findViewById(R.id.btnSignature).performClick();
        Intent pad = shadowOf(form).getNextStartedActivity();
        SignatureGesture sig = Robolectric.buildActivity(SignatureGesture.class, pad).setup().get();
        // Signing, clearing and then saving shows that Clear empties the pad: the save is refused
        // with a toast and the pad stays open.
        sign(sig.findViewById(R.id.signView));
        sig.findViewById(R.id.btnClear).performClick();
        sig.findViewById(R.id.btnSave).performClick();
        assertEquals("Please sign first.", ShadowToast.getTextOfLatestToast());
        sign(sig.findViewById(R.id.signView));
        sig.findViewById(R.id.btnSave).performClick();
        assertTrue(sig.isFinishing());
        // The pad's own result code and intent are handed back as the system would deliver them.
        shadowOf(form).receiveResult(pad, shadowOf(sig).getResultCode(), shadowOf(sig).getResultIntent());

        assertEquals("Record Saved Successfully.", save(form));
        NewCaseListActivity after = next(form, NewCaseListActivity.class);
        // Three pending packets minus the one just delivered leaves two in the count.
        assertEquals("TotalRecords: 2", text(after.getWindow().getDecorView(), R.id.txtTotalRecords));
        after.findViewById(R.id.navigation_dashboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View row = PendingTest.row(after.findViewById(R.id.recDeliveredList), 0);
        assertEquals("AWB1001", text(row, R.id.tvAwbNo));
        assertEquals("Raj", text(row, R.id.tvReceiver));
        // tvIsupdateonLive reads No for the newly saved entry.
        assertEquals("No", text(row, R.id.tvIsupdateonLive));
    }

    @Test
    public void twoSearchedAwbsUndeliveredTogether() throws Exception {
        // startApp logs in and fills the master tables that the spinners need; the menu it returns
        // is not used.
        CaseListTest.startApp("E100", "pass100");
        // As SearchByAwbNoActivity opens it for two added AWBs (SearchTest checks that hand-off).
        EntryForm form = Robolectric.buildActivity(EntryForm.class, new Intent(app, EntryForm.class).putExtra("AwbNo", "AWB3001,AWB3002")
                .putExtra("UserId", "E100").putExtra("Type", "1").putExtra("FromPage", "Multiple")).setup().get();
        assertEquals("AWB3001,AWB3002", text(form.getWindow().getDecorView(), R.id.tvAwbNo));
        ((Spinner) form.findViewById(R.id.spnStatus)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spnReason)).setSelection(1);
        // With FromPage set to Multiple, a successful save returns to SearchByAwbNoActivity rather
        // than to the case list.
        assertEquals("Record Saved Successfully.", save(form));
        next(form, SearchByAwbNoActivity.class);

        NewCaseListActivity list = start(NewCaseListActivity.class);
        list.findViewById(R.id.navigation_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Both comma-separated AWBs became separate undelivered rows, so the tab counts two.
        assertEquals("TotalRecords: 2", text(list.getWindow().getDecorView(), R.id.txtTotalRecords));
        RecyclerView rv = list.findViewById(R.id.recUnDeliveredList);
        for (int i = 0; i < 2; i++) {
            assertEquals("AWB300" + (i + 1), text(PendingTest.row(rv, i), R.id.tvAwbNo));
            // Each row carries the reason chosen at spinner position 1.
            assertEquals("ADDRESS NOT FOUND", text(PendingTest.row(rv, i), R.id.tvReason));
        }
    }

    @Test
    public void cameraPermissionRationaleDeniedNeverAskGranted() {
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Denying with the rationale flag set makes the photo button show a rationale dialog
        // before it requests the permissions.
        shadowOf(app).denyPermissions(perms);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        EntryForm form = start(EntryForm.class);
        form.findViewById(R.id.btnPhoto).performClick();
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission required to take the photo.", shadowOf(rationale).getMessage().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The permission request uses request code 0, which the three result calls below reuse.
        assertEquals(0, shadowOf(form).getLastRequestedPermission().requestCode);
        form.onRequestPermissionsResult(0, perms, denied);
        assertEquals("Camera permission denied.", ShadowToast.getTextOfLatestToast());
        // With the rationale flag cleared, the next refusal counts as never ask again and shows a
        // dialog instead of a toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        form.onRequestPermissionsResult(0, perms, denied);
        assertEquals("Camera permission denied with never ask again.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Once both permissions are granted, the form starts the camera intent itself.
        form.onRequestPermissionsResult(0, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(form).getNextStartedActivity().getAction());
    }
}
