/*
 * Tests the login screen. A right password stores the Success result and fills the local POD
 * table. Empty fields are refused before any dialog appears, a wrong password stays on the screen
 * with no stored result, and Back asks for confirmation before finishing.
 */
package sipl.bombino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.sipl.bombino.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipl.bombino.SharedPreferenceManager.SharedPreferenceManager;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.newActivities.NewMainActivity;

public class LoginTest extends AppTest {
    @Test
    public void rightPasswordStoresResultAndDownloadsPending() throws Exception {
        login("E100", "pass100");
        assertEquals("Success", SharedPreferenceManager.getResult(app));
        // The three rows are the pending packets the server holds for E100.
        assertEquals(3, new DataBaseHandlerSelect(app).GetPODList().size());
    }

    @Test
    public void emptyFieldsOrWrongPasswordStay() throws Exception {
        NewMainActivity main = start(NewMainActivity.class);
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please Enter UserID.", ShadowToast.getTextOfLatestToast());
        type(main, R.id.txtUserId, "E100");
        main.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please Enter Password.", ShadowToast.getTextOfLatestToast());
        // No dialog appeared at all, so neither empty-field case reached a request's progress
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
        type(main, R.id.txtPassword, "wrong");
        main.findViewById(R.id.btnLogin).performClick();
        waitToast("No Record Found");
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
        // After a failed login the stored result is an empty string, not null.
        assertEquals("", SharedPreferenceManager.getResult(app));
    }

    @Test
    public void backAsksToExit() throws Exception {
        NewMainActivity main = start(NewMainActivity.class);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        OptionsTest.ok("Exit Confirmation");
        assertTrue(main.isFinishing());
    }
}
