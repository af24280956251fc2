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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.bombino.base.EntryForm;
import sipl.bombino.newActivities.NewCaseListActivity;

public class UploadTest extends AppTest {
    private NewCaseListActivity list;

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

    private RecyclerView tab(int nav, int rvId) {
        list.findViewById(R.id.navigation_home).performClick();
        list.findViewById(nav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewById(rvId);
    }

    static void upload(RecyclerView rv, int i) {
        PendingTest.row(rv, i).findViewById(R.id.btnUpload).performClick();
    }

    private void uploadRules(int nav, int rvId, boolean delivered, String againToast) throws Exception {
        CaseListTest.startApp("E100", "pass100");
        list = start(NewCaseListActivity.class);
        entry("E100", "AWB1001", delivered);
        entry("E100", "AWB1001", delivered);
        entry("E100", "AWB1002", delivered);
        NotificationManager notes = app.getSystemService(NotificationManager.class);
        RecyclerView rv = tab(nav, rvId);
        upload(rv, 0);
        waitUntil(() -> shadowOf(notes).size() == 1);
        // Second entry of the same AWB, its row not reloaded: the server already has the status.
        upload(rv, 1);
        waitToast("Packet Alerdy Updated");
        rv = tab(nav, rvId);
        assertEquals("Yes", text(PendingTest.row(rv, 0), R.id.tvIsupdateonLive));
        ShadowToast.reset();
        upload(rv, 0);
        waitToast(againToast);

        server.stop();
        upload(rv, 2);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        rv = tab(nav, rvId);
        assertEquals("No", text(PendingTest.row(rv, 2), R.id.tvIsupdateonLive));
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
