/*
 * Tests the meter reading screen: an empty reading gives a toast and no dialog, a typed reading is
 * confirmed in a dialog showing its value, and Back opens the main menu.
 */
package sipl.bombino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.sipl.bombino.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sipl.bombino.base.MeterReadingActivity;
import sipl.bombino.newActivities.NewOptionsActivity;

public class MeterReadingTest extends AppTest {
    @Test
    public void saveReading() throws Exception {
        NewOptionsActivity menu = login("E100", "pass100");
        menu.findViewById(R.id.btnMeaterReading).performClick();
        MeterReadingActivity a = next(menu, MeterReadingActivity.class);
        // Clears the dialogs left from the login so that the assertNull below sees only what the
        // empty save shows.
        ShadowDialog.reset();
        a.findViewById(R.id.btnSave).performClick();
        waitToast("Please Enter Meter Reading.");
        assertNull(ShadowDialog.getLatestDialog());
        type(a, R.id.txtMeterReading, "12345");
        a.findViewById(R.id.btnSave).performClick();
        // The reading 12345 appears inside the saved message.
        InScanTest.waitDialog("Meter Reading 12345 Saved.");
        a.onBackPressed();
        assertEquals(NewOptionsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
