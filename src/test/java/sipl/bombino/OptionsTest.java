/*
 * Tests the main menu: its header, the screen each button opens, the master refresh, and the
 * logout and exit confirmations. ok checks the latest alert dialog's title and presses its
 * positive button through StartupTest.press. The refresh test runs twice to check that a second
 * refresh leaves the same row counts. It then starts a refresh and pauses and stops the screen
 * while it runs.
 */
package sipl.bombino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.sipl.bombino.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.bombino.SharedPreferenceManager.SharedPreferenceManager;
import sipl.bombino.base.MeterReadingActivity;
import sipl.bombino.base.PickUpActivity;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.newActivities.*;

public class OptionsTest extends AppTest {
    static void ok(String title) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(d).getTitle());
        StartupTest.press(d, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void showsUserAndEachButtonOpensItsScreen() throws Exception {
        View menu = login("E100", "pass100").getWindow().getDecorView();
        assertEquals("Ravi Kumar / E100", text(menu, R.id.tvUserID));
        assertEquals("1.0", text(menu, R.id.tvBranch));
        // Today's date in dd-MMM-yyyy, with the month abbreviated in the default locale.
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), text(menu, R.id.tvDate));
        int[] buttons = {R.id.btnCaseList, R.id.btnPickup, R.id.btnMeaterReading, R.id.btnDeiveryReport,
                R.id.btnDeiveryInScan, R.id.btnSearchAwbNo};
        Class<?>[] screens = {NewCaseListActivity.class, PickUpActivity.class, MeterReadingActivity.class,
                DeliveryReportActivity.class, InScanActivity.class, SearchByAwbNoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new menu for each button keeps each started intent the first in its own queue.
            NewOptionsActivity options = Robolectric.buildActivity(NewOptionsActivity.class).setup().get();
            options.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void refreshMasterDownloadsTheFourLists() throws Exception {
        NewOptionsActivity options = login("E100", "pass100");
        DataBaseHandlerSelect sel = new DataBaseHandlerSelect(app);
        // PacketStatus is empty after a login alone.
        assertEquals(0, sel.getRecordCount("PacketStatus"));
        for (int round = 0; round < 2; round++) {
            options.findViewById(R.id.btnRefreshMaster).performClick();
            ok("Delete Confirmation");
            waitToast("New master records are available.");
            // Resetting toasts makes the second round wait for a new message instead of matching
            // the first round's.
            ShadowToast.reset();
            // The counts are equal after both rounds, so a refresh replaces the master rows rather
            // than adding to them.
            assertEquals(2, sel.getRecordCount("PacketStatus"));
            assertEquals(4, sel.getRecordCount("RcRelation"));
            assertEquals(3, sel.getRecordCount("RcRemarks"));
            assertEquals(3, sel.getRecordCount("PODRemarksMaster"));
        }
        // Home is pressed while the downloads run.
        ActivityController<NewOptionsActivity> screen = Robolectric.buildActivity(NewOptionsActivity.class).setup();
        // The click, the confirmation, the pause and the stop all happen while this thread holds
        // the server object's monitor; the test then only requires the progress dialog to close.
        synchronized (server) {
            screen.get().findViewById(R.id.btnRefreshMaster).performClick();
            ok("Delete Confirmation");
            screen.pause().stop();
        }
        waitLatestDialogClosed();
    }

    @Test
    public void logoutClearsLoginAndBackAsksToExit() throws Exception {
        NewOptionsActivity options = login("E100", "pass100");
        options.onBackPressed();
        ok("Exit Confirmation");
        assertTrue(options.isFinishing());
        options = Robolectric.buildActivity(NewOptionsActivity.class).setup().get();
        shadowOf(options).clickMenuItem(R.id.menulogout);
        ok("Logout Confirmation.");
        assertTrue(options.isFinishing());
        // Logout finishes the menu and sends the user to the home screen.
        assertTrue(shadowOf(options).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // The stored login result is cleared to an empty string.
        assertEquals("", SharedPreferenceManager.getResult(app));
        // With no stored login, the splash then leads to the login screen.
        next(start(NewSplash.class), NewMainActivity.class);
    }
}
