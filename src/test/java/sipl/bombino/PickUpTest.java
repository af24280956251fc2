/*
 * Exercises the pickup flow: the menu opens PickUpActivity, which lists two requests for E100, and
 * each row's button opens PickUpEntry filled with that request's details. Saving a picked-up or
 * not-picked-up status shows the success dialog, and that request then drops out of the list; with
 * the server stopped, the save ends in the not-saved dialog. Another test opens the list from a
 * notification-style intent and taps refresh twice while a load is held back, expecting exactly
 * two rows afterwards. A user with no requests gets the no-data view instead of the list.
 */
package sipl.bombino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import sipl.bombino.base.PickUpActivity;
import sipl.bombino.base.PickUpEntry;
import sipl.bombino.newActivities.NewOptionsActivity;

public class PickUpTest extends AppTest {
    /**
     * Logs in, taps Pickup on the menu, and hands back the PickUpActivity that the menu started.
     */
    private static PickUpActivity open(String user, String password) throws Exception {
        NewOptionsActivity menu = login(user, password);
        menu.findViewById(R.id.btnPickup).performClick();
        return next(menu, PickUpActivity.class);
    }

    /**
     * The list loads in the background, so this polls until the adapter reports exactly count
     * rows. It then lays the list out so that view holders exist for
     * findViewHolderForAdapterPosition.
     */
    private static RecyclerView rows(Activity a, int count) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recPickupList);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == count);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /**
     * Waits for both requests first, so position must be 0 or 1.
     */
    private static PickUpEntry openEntry(PickUpActivity list, int position) throws Exception {
        rows(list, 2).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnPickUpEntry).performClick();
        return next(list, PickUpEntry.class);
    }

    /**
     * Returns the success dialog so callers can press its button.
     */
    private static AlertDialog save(PickUpEntry e) throws Exception {
        e.findViewById(R.id.linearSave).performClick();
        return InScanTest.waitDialog("Sucessfully Save and Uploaded");
    }

    @Test
    public void pickedUpLeavesTheList() throws Exception {
        PickUpActivity list = open("E100", "pass100");
        View row = rows(list, 2).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Request Number : PR1001", text(row, R.id.txtRequest));
        PickUpEntry e = openEntry(list, 0);
        View root = e.getWindow().getDecorView();
        assertEquals("PRS-E100", text(root, R.id.txtRunsheetNo));
        assertEquals("PR1001", text(root, R.id.txtRequestNo));
        assertEquals("5", text(root, R.id.txtPieces));
        assertEquals("12.5", text(root, R.id.txtWeight));
        e.findViewById(R.id.btnScanAwbNo).performClick();
        // Replays the scanner's answer as a RESULT_OK intent carrying SCAN_RESULT, which fills the
        // entry's AWB field.
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "AWB5005"));
        assertEquals("AWB5005", text(root, R.id.txtAwbNo));
        save(e);
        // After the refresh only PR1002 is left, one row instead of two, which shows the saved
        // pickup left the list.
        list.findViewById(R.id.btnRefreshCaseLists).performClick();
        row = rows(list, 1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Request Number : PR1002", text(row, R.id.txtRequest));
        // Saving the same open entry again with the server stopped must fail and show the
        // not-saved dialog.
        server.stop();
        e.findViewById(R.id.linearSave).performClick();
        InScanTest.waitDialog("Pickup Status Not Saved.");
    }

    /** Waits for the background tasks started so far and runs their results. */
    private static void settle() throws Exception {
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this empty task finishes only
        // after every task queued before it. Idling the main looper afterwards runs the results
        // those tasks posted.
        FutureTask<Void> done = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedFromNotificationOrRefreshedDuringLoad() throws Exception {
        login("E100", "pass100");
        // The FROMPAGE and REQUESTID extras open the list the way a tapped pickup notification
        // would.
        Intent open = new Intent(app, PickUpActivity.class).putExtra("FROMPAGE", "NOTIFICATION").putExtra("REQUESTID", "PR1001");
        PickUpActivity list = Robolectric.buildActivity(PickUpActivity.class, open).setup().get();
        RecyclerView rv = list.findViewById(R.id.recPickupList);
        settle();
        assertEquals(2, rv.getAdapter().getItemCount());
        // Refresh is tapped again after the user closed the first load's dialog.
        synchronized (server) {
            list.findViewById(R.id.btnRefreshCaseLists).performClick();
            ShadowDialog.getLatestDialog().cancel();
            list.findViewById(R.id.btnRefreshCaseLists).performClick();
        }
        settle();
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void notPickedUpWithRemark() throws Exception {
        PickUpEntry e = openEntry(open("E100", "pass100"), 1);
        ((Spinner) e.findViewById(R.id.spnPickUpStatus)).setSelection(1);
        // The spinner's selection callback arrives through the main looper, so the looper must be
        // idled before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, e.findViewById(R.id.tblRemarks).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.tblrowPieces).getVisibility());
        type(e, R.id.txtRemarks, "SHOP CLOSED");
        // OK on the success dialog leads back to a new PickUpActivity, which lists only PR1001
        // because PR1002 (position 1) was saved.
        save(e).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PickUpActivity list = next(e, PickUpActivity.class);
        assertEquals("Request Number : PR1001",
                text(rows(list, 1).findViewHolderForAdapterPosition(0).itemView, R.id.txtRequest));
    }

    @Test
    public void noRequests() throws Exception {
        PickUpActivity list = open("E300", "pass300");
        // E300 has no pickup requests, so the no-data view appears and the list stays gone.
        waitUntil(() -> list.findViewById(R.id.linearNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.findViewById(R.id.recPickupList).getVisibility());
    }
}
