/*
 * Saves EntryForm records and uploads them from the delivered or undelivered tab of
 * NewCaseListActivity. uploadRules runs one sequence for either tab: the first upload succeeds and
 * the row shows Yes; a repeat is refused with a toast; a fresh entry for an AWB already uploaded
 * is refused as already updated; an upload held during an activity recreate still completes; and
 * an upload with the server stopped leaves the row at No. The two tests differ only in the tab,
 * the saved status and the wording of the repeat toast.
 */
package sipl.bombino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import sipl.bombino.base.EntryForm;
import sipl.bombino.newActivities.NewCaseListActivity;

public class UploadTest extends AppTest {
    /**
     * The case list under test; it must be reassigned after a recreate, because tab() looks views
     * up on it.
     */
    private NewCaseListActivity list;

    /**
     * Opens EntryForm for one AWB with the extras the case list sends. It saves the entry as
     * delivered, using a receiver name and a signature result, or as undelivered, using status
     * index 1, and checks that the form finishes. PendingTest uses it too.
     */
    static void entry(String user, String awb, boolean delivered) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EntryForm.class).putExtra("AwbNo", awb)
                .putExtra("UserId", user).putExtra("FromPage", "Fragment");
        EntryForm form = Robolectric.buildActivity(EntryForm.class, open).setup().get();
        if (delivered) {
            type(form, R.id.txtRCName, "Raj");
            form.findViewById(R.id.btnSignature).performClick();
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("Signature", "c2ln"));
        } else {
            ((Spinner) form.findViewById(R.id.spnStatus)).setSelection(1);
        }
        form.findViewById(R.id.btnSave).performClick();
        assertTrue(form.isFinishing());
    }

    /**
     * Going to home first means tapping nav always switches tabs; idling the looper attaches the
     * tab's view before rvId is looked up.
     */
    private RecyclerView tab(int nav, int rvId) {
        list.findViewById(R.id.navigation_home).performClick();
        list.findViewById(nav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewById(rvId);
    }

    /**
     * Taps row i's upload button; PendingTest.row lays out the list first so that the row exists.
     */
    static void upload(RecyclerView rv, int i) {
        PendingTest.row(rv, i).findViewById(R.id.btnUpload).performClick();
    }

    private void uploadRules(int nav, int rvId, boolean delivered, String againToast) throws Exception {
        CaseListTest.startApp("E100", "pass100");
        ActivityController<NewCaseListActivity> screen = Robolectric.buildActivity(NewCaseListActivity.class).setup();
        list = screen.get();
        entry("E100", "AWB1001", delivered);
        entry("E100", "AWB1002", delivered);
        NotificationManager notes = app.getSystemService(NotificationManager.class);
        RecyclerView rv = tab(nav, rvId);
        upload(rv, 0);
        waitUntil(() -> shadowOf(notes).size() == 1);
        // The uploaded row is redrawn as uploaded, without leaving the tab.
        waitUntil(() -> "Yes".equals(text(PendingTest.row(rv, 0), R.id.tvIsupdateonLive)));
        ShadowToast.reset();
        // Row 0 is already uploaded, so a second tap only produces the tab's repeat toast.
        upload(rv, 0);
        waitToast(againToast);
        // A new entry of an AWB already uploaded: the server already has its status.
        entry("E100", "AWB1001", delivered);
        RecyclerView again = tab(nav, rvId);
        ShadowToast.reset();
        upload(again, 2);
        waitToast("Packet Alerdy Updated");

        // The device is turned while an upload waits for the server.
        notes.cancelAll();
        // The upload of row 1 and the recreate both happen while the server lock is held, so the
        // upload is answered only after the activity is replaced; its notification must still
        // appear.
        synchronized (server) {
            upload(again, 1);
            screen.recreate();
        }
        waitUntil(() -> shadowOf(notes).size() == 1);
        // The recreated activity is a new instance, so list is refreshed before tab() is used
        // again.
        list = screen.get();

        server.stop();
        upload(tab(nav, rvId), 2);
        waitLatestDialogClosed();
        // After the failed upload, row 2's uploaded flag still reads No.
        assertEquals("No", text(PendingTest.row(tab(nav, rvId), 2), R.id.tvIsupdateonLive));
    }

    @Test
    public void deliveredUploadSuccessFailedAndError() throws Exception {
        uploadRules(R.id.navigation_dashboard, R.id.recDeliveredList, true, "Packet Already Updated.");
    }

    @Test
    public void undeliveredUploadSuccessFailedAndError() throws Exception {
        uploadRules(R.id.navigation_notifications, R.id.recUnDeliveredList, false, "Packet Alerdy Updated");
    }
}
