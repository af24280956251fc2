/*
 * Tests the delivery in-scan screen opened from the main menu. submit types an AWB, clicks Submit
 * and waits for the alert dialog with the expected message; MeterReadingTest also uses waitDialog.
 * Scanning the same AWB twice gives the already-in-runsheet message, and with the server stopped
 * the test only requires the progress dialog to close.
 */
package sipl.bombino;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.sipl.bombino.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sipl.bombino.newActivities.InScanActivity;
import sipl.bombino.newActivities.NewOptionsActivity;

public class InScanTest extends AppTest {
    private InScanActivity open() throws Exception {
        NewOptionsActivity menu = login("E100", "pass100");
        menu.findViewById(R.id.btnDeiveryInScan).performClick();
        return next(menu, InScanActivity.class);
    }

    private static void submit(InScanActivity a, String awb, String expected) throws Exception {
        type(a, R.id.txtAwbNo, awb);
        a.findViewById(R.id.btnSubmit).performClick();
        waitDialog(expected);
    }

    static AlertDialog waitDialog(String message) throws Exception {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a null message into the text null, so the comparison never
            // throws.
            return d != null && message.equals(String.valueOf(shadowOf(d).getMessage()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void inScanPutsAwbOnRunsheet() throws Exception {
        InScanActivity a = open();
        submit(a, "AWB3001", "AWB scanned successfully");
        submit(a, "AWB3001", "AwbNo Already In Runsheet");
    }

    @Test
    public void emptyAndDeliveredAwb() throws Exception {
        InScanActivity a = open();
        a.findViewById(R.id.btnSubmit).performClick();
        waitToast("Please Enter AwbNo.");
        submit(a, "AWB1004", "AwbNo Already Delivered");
        // AWB1004 is still typed when the server stops, so the third submit's request fails and
        // the progress dialog must still close.
        server.stop();
        a.findViewById(R.id.btnSubmit).performClick();
        waitLatestDialogClosed();
    }
}
