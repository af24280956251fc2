/*
 * Opens the delivery report from the menu, picks a date with the date picker, and searches. The
 * picked day returns one record, AWB1004; the next day returns none and shows the no-records view;
 * and a search with the server stopped ends once its dialog has closed.
 */
package sipl.bombino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sipl.bombino.newActivities.DeliveryReportActivity;
import sipl.bombino.newActivities.NewOptionsActivity;

public class ReportTest extends AppTest {
    @Test
    public void reportForChosenDate() throws Exception {
        NewOptionsActivity menu = login("E100", "pass100");
        menu.findViewById(R.id.btnDeiveryReport).performClick();
        DeliveryReportActivity a = next(menu, DeliveryReportActivity.class);
        View root = a.getWindow().getDecorView();
        a.findViewById(R.id.txtdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 5 appears as 06 in the text field.
        picker.updateDate(2024, 5, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2024-06-01", text(root, R.id.txtdate));
        a.findViewById(R.id.btnsearch).performClick();
        waitUntil(() -> text(root, R.id.texttotal).equals("Total Records: 1"));
        RecyclerView rv = a.findViewById(R.id.recylerAwbList);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        assertEquals("AWB1004", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.textawd));
        // Typing straight into the field skips the picker, so the search uses whatever text the
        // field holds.
        type(a, R.id.txtdate, "2024-06-02");
        a.findViewById(R.id.btnsearch).performClick();
        waitUntil(() -> a.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rv.getVisibility());
        // With the server down, the search only has to end with its progress dialog closed and
        // nothing thrown.
        server.stop();
        a.findViewById(R.id.btnsearch).performClick();
        waitLatestDialogClosed();
    }
}
