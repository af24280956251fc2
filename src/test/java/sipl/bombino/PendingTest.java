/*
 * Drives NewCaseListActivity's pending list through Robolectric by tapping a row's phone,
 * delivery-entry and search controls and the refresh button. The first test checks how each kind
 * of phone value is handled, which extras reach EntryForm, and that the search dialog narrows the
 * list to one AWB. The second test saves both pending AWBs as undelivered, uploads them, inscans a
 * new AWB, and refreshes, expecting the list and the local POD table to hold only that AWB. It
 * then recreates the activity during a refresh and expects the next refresh to end in the runsheet
 * warning dialog.
 */
package sipl.bombino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.bombino.base.EntryForm;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.newActivities.InScanActivity;
import sipl.bombino.newActivities.NewCaseListActivity;

public class PendingTest extends AppTest {
    /**
     * Measures the RecyclerView and lays it out at 1000x4000 so that it binds view holders.
     * Without a layout pass, findViewHolderForAdapterPosition returns null and the itemView
     * dereference throws. UploadTest also uses this helper.
     */
    static View row(RecyclerView rv, int i) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Returns the title of the newest AlertDialog, or an empty string when none has been shown, so
     * waitUntil predicates can compare it with equals and need no null check.
     */
    private static String latestTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getTitle());
    }

    @Test
    public void callRulesEntryAndSearch() throws Exception {
        // The three pending rows cover the three phone cases: row 2 has no phone, row 1 has an
        // invalid one, and row 0 has a callable number.
        NewCaseListActivity list = CaseListTest.caseList("E100", "pass100");
        View root = list.getWindow().getDecorView();
        assertEquals("TotalRecords: 3", text(root, R.id.txtTotalRecords));
        RecyclerView rv = list.findViewById(R.id.recPendinglist);
        row(rv, 2).findViewById(R.id.tvPhone).performClick();
        assertEquals("Phone No Does Not Exists...", ShadowToast.getTextOfLatestToast());
        row(rv, 1).findViewById(R.id.tvPhone).performClick();
        assertEquals("Invalid Phone No To Call...", ShadowToast.getTextOfLatestToast());
        row(rv, 0).findViewById(R.id.tvPhone).performClick();
        // Only the valid number starts an activity: an ACTION_CALL intent whose tel: URI carries
        // the row's phone digits.
        Intent call = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876543210", call.getDataString());

        row(rv, 0).findViewById(R.id.btnDeliveryEntry).performClick();
        Intent entry = shadowOf(list).getNextStartedActivity();
        assertEquals(EntryForm.class.getName(), entry.getComponent().getClassName());
        // Each pair holds an extra name and its expected value. Type 0 and FromPage Fragment are
        // the values for an entry opened from this list; SearchTest expects Type 1 with
        // SearchAwbNo, and Multiple, for entries opened from the search screen.
        String[][] extras = {{"AwbNo", "AWB1001"}, {"ConsigneeName", "Anil Mehta"}, {"CodAmount", "1500"}, {"UserId", "E100"},
                {"RunsheetNo", "RS-E100"}, {"Phone", "9876543210"}, {"Type", "0"}, {"FromPage", "Fragment"}};
        for (String[] e : extras) assertEquals(e[1], entry.getStringExtra(e[0]));

        list.findViewById(R.id.llSearch).performClick();
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing OK while the field is empty only shows a toast, and the dialog must stay open
        // so the user can type.
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Please enter awbno to search.", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isShowing());
        ((EditText) shadowOf(search).getView()).setText(" AWB1002 ");
        search.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(search.isShowing());
        assertEquals("TotalRecords: 1", text(root, R.id.txtTotalRecords));
        assertEquals("AWB1002", text(row(rv, 0), R.id.tvAwbNo));
    }

    @Test
    public void refreshDownloadsWhenRunsheetClosedElseWarns() throws Exception {
        NewCaseListActivity list = CaseListTest.caseList("E200", "pass200");
        View root = list.getWindow().getDecorView();
        assertEquals("TotalRecords: 2", text(root, R.id.txtTotalRecords));
        // Both pending AWBs are saved as undelivered here and uploaded below, so no pending item
        // is left before the refresh.
        UploadTest.entry("E200", "AWB2001", false);
        UploadTest.entry("E200", "AWB2002", false);
        // The tab switch only takes effect once the main looper is idled; before that,
        // recUnDeliveredList may not be attached yet.
        list.findViewById(R.id.navigation_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView undelivered = list.findViewById(R.id.recUnDeliveredList);
        NotificationManager notes = app.getSystemService(NotificationManager.class);
        // Notifications are cleared before each upload, so a count of exactly one marks that
        // upload as done. Waiting inside the loop keeps the two uploads from overlapping.
        for (int i = 0; i < 2; i++) {
            notes.cancelAll();
            UploadTest.upload(undelivered, i);
            waitUntil(() -> shadowOf(notes).size() == 1);
        }
        // AWB3002 is the new item the refresh should download. Waiting for the Status dialog makes
        // sure the inscan has finished before the refresh starts.
        InScanActivity scan = start(InScanActivity.class);
        type(scan, R.id.txtAwbNo, "AWB3002");
        scan.findViewById(R.id.btnSubmit).performClick();
        waitUntil(() -> "Status".equals(latestTitle()));

        list.findViewById(R.id.navigation_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewById(R.id.llRefresh).performClick();
        // The refresh completes in the background, so the test polls the total label before
        // checking the database and the first row.
        waitUntil(() -> "TotalRecords: 1".equals(text(root, R.id.txtTotalRecords)));
        assertEquals(1, new DataBaseHandlerSelect(app).GetPODList().size());
        assertEquals("AWB3002", text(row(list.findViewById(R.id.recPendinglist), 0), R.id.tvAwbNo));
        for (Dialog d : ShadowDialog.getShownDialogs()) assertNotEquals("Runsheet Information", String.valueOf(shadowOf(d).getTitle()));

        // The device is turned while a refresh waits for the server.
        ActivityController<NewCaseListActivity> screen = Robolectric.buildActivity(NewCaseListActivity.class).setup();
        // Both the click and the recreate run while this thread holds the server object's monitor,
        // so the old activity is torn down before its refresh can be answered.
        synchronized (server) {
            screen.get().findViewById(R.id.llRefresh).performClick();
            screen.recreate();
        }
        // Lets the interrupted refresh run its course after the lock is released, before the
        // recreated activity refreshes again.
        waitLatestDialogClosed();
        screen.get().findViewById(R.id.llRefresh).performClick();
        waitUntil(() -> "Runsheet Information".equals(latestTitle()));
        assertEquals("Your previous runsheet not closed unable to fetch data",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
