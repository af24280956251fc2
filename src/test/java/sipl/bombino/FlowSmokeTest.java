package sipl.bombino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.sipl.bombino.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import sipl.bombino.base.EntryForm;
import sipl.bombino.newActivities.NewCaseListActivity;
import sipl.bombino.newActivities.NewOptionsActivity;
import sipl.bombino.newActivities.NewSplash;
import sipl.bombino.newActivities.NewMainActivity;

public class FlowSmokeTest extends AppTest {
    @Test
    public void flow() throws Exception {
        NewSplash splash = start(NewSplash.class);
        NewMainActivity main = next(splash, NewMainActivity.class);
        NewOptionsActivity menu = login("E100", "pass100");
        System.out.println("menu: " + text(menu.getWindow().getDecorView(), R.id.tvUserID));
        menu.findViewById(R.id.btnCaseList).performClick();
        NewCaseListActivity list = next(menu, NewCaseListActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("pending: " + text(list.getWindow().getDecorView(), R.id.txtTotalRecords));
        RecyclerView rv = list.findViewById(R.id.recPendinglist);
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnDeliveryEntry).performClick();
        EntryForm form = next(list, EntryForm.class);
        ((Spinner) form.findViewById(R.id.spnStatus)).setSelection(0);
        type(form, R.id.txtRCName, "Raj");
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        Intent sig = new Intent().putExtra("Signature", android.util.Base64.encodeToString(out.toByteArray(), 2));
        form.findViewById(R.id.btnSignature).performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, sig);
        form.findViewById(R.id.btnSave).performClick();
        System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        NewCaseListActivity list2 = next(form, NewCaseListActivity.class);
        list2.findViewById(R.id.navigation_dashboard).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("delivered: " + text(list2.getWindow().getDecorView(), R.id.txtTotalRecords));
        RecyclerView rv2 = list2.findViewById(R.id.recDeliveredList);
        rv2.measure(0, 0); rv2.layout(0, 0, 1000, 2000);
        System.out.println("live: " + text(rv2.findViewHolderForAdapterPosition(0).itemView, R.id.tvIsupdateonLive));
        rv2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnUpload).performClick();
        Thread.sleep(1000); shadowOf(android.os.Looper.getMainLooper()).idle();
        list2.findViewById(R.id.navigation_home).performClick();
        list2.findViewById(R.id.navigation_dashboard).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rv2 = list2.findViewById(R.id.recDeliveredList);
        rv2.measure(0, 0); rv2.layout(0, 0, 1000, 2000);
        System.out.println("live: " + text(rv2.findViewHolderForAdapterPosition(0).itemView, R.id.tvIsupdateonLive));
        rv2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnUpload).performClick();
        System.out.println("toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
