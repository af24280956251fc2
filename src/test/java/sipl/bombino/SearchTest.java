/*
 * Covers SearchByAwbNoActivity in three cases: one AWB, scanned or typed, is searched and its
 * delivery entry opened; blank and unknown AWBs are handled; and several AWBs are added to a
 * batch, one is removed, and the rest are delivered together through a single EntryForm.
 */
package sipl.bombino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import sipl.bombino.base.EntryForm;
import sipl.bombino.newActivities.NewOptionsActivity;
import sipl.bombino.newActivities.SearchByAwbNoActivity;

public class SearchTest extends AppTest {
    private SearchByAwbNoActivity open() throws Exception {
        NewOptionsActivity menu = login("E100", "pass100");
        menu.findViewById(R.id.btnSearchAwbNo).performClick();
        return next(menu, SearchByAwbNoActivity.class);
    }

    /**
     * The search control is reached as the first child of the layout that holds btnAdd, not by an
     * id.
     */
    private static void search(Activity a) {
        ((ViewGroup) a.findViewById(R.id.btnAdd).getParent()).getChildAt(0).performClick();
    }

    /**
     * A layout pass is needed before findViewHolderForAdapterPosition can return view holders.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    @Test
    public void scanSearchAndDeliverOne() throws Exception {
        SearchByAwbNoActivity a = open();
        a.findViewById(R.id.btnSearchAwbNo).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "AWB3001"));
        assertEquals("AWB3001", text(a.getWindow().getDecorView(), R.id.txtSearchAwbNo));
        search(a);
        // The adapter is only set once the search returns, so its presence is the signal to go on.
        waitUntil(() -> list(a, R.id.recylerAwbList).getAdapter() != null);
        RecyclerView rv = list(a, R.id.recylerAwbList);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Vikram Singh", text(row, R.id.tvConsignee));
        row.findViewById(R.id.btnDeliveryEntry).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(EntryForm.class.getName(), i.getComponent().getClassName());
        assertEquals("AWB3001", i.getStringExtra("AwbNo"));
        // Type 1 and FromPage SearchAwbNo differ from the Type 0 and Fragment values sent from the
        // case list.
        assertEquals("1", i.getStringExtra("Type"));
        assertEquals("SearchAwbNo", i.getStringExtra("FromPage"));
    }

    @Test
    public void blankAndUnknownAwb() throws Exception {
        SearchByAwbNoActivity a = open();
        search(a);
        // A blank field is rejected with a toast before any lookup happens.
        waitToast("Please Enter AwbNo.");
        type(a, R.id.txtSearchAwbNo, "AWB9999");
        search(a);
        waitUntil(() -> a.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.recylerAwbList).getVisibility());
    }

    @Test
    public void addSeveralRemoveOneDeliverTogether() throws Exception {
        SearchByAwbNoActivity a = open();
        // AWB9999 is unknown, so only three of these four AWBs end up in the batch.
        for (String awb : new String[]{"AWB3001", "AWB1001", "AWB9999", "AWB3002"}) {
            type(a, R.id.txtSearchAwbNo, awb);
            a.findViewById(R.id.btnAdd).performClick();
            // A successful add clears the field, while an unknown AWB shows the no-records view
            // instead; either outcome ends the wait.
            waitUntil(() -> text(a.getWindow().getDecorView(), R.id.txtSearchAwbNo).isEmpty()
                    || a.findViewById(R.id.llNoRecords).getVisibility() == View.VISIBLE);
            // Hiding the no-records view again keeps the next loop's wait from passing at once on
            // the leftover view.
            a.findViewById(R.id.llNoRecords).setVisibility(View.GONE);
        }
        RecyclerView rv = list(a, R.id.recycleDetail);
        assertEquals(3, rv.getAdapter().getItemCount());
        // Row 2 is AWB3002; confirming the delete leaves AWB3001 and AWB1001.
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, rv.getAdapter().getItemCount());
        a.findViewById(R.id.btndelivery).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(EntryForm.class.getName(), i.getComponent().getClassName());
        // The remaining AWBs are joined with commas in list order. The consignee is the one
        // expected for AWB1001, the last AWB in the batch, not the one shown for AWB3001.
        assertEquals("AWB3001,AWB1001", i.getStringExtra("AwbNo"));
        assertEquals("Anil Mehta", i.getStringExtra("ConsigneeName"));
        assertEquals("Multiple", i.getStringExtra("FromPage"));
    }
}
