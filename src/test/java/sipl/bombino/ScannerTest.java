/*
 * Checks the custom barcode scanner: the zoom buttons change the height of the framing rectangle
 * and store it in shared preferences, and InScanActivity's scan button launches the scanner for a
 * result that fills the AWB field.
 */
package sipl.bombino;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.journeyapps.barcodescanner.BarcodeView;
import com.sipl.bombino.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import sipl.bombino.base.CustomerScannerActivity;
import sipl.bombino.newActivities.InScanActivity;

public class ScannerTest extends AppTest {
    @Test
    public void zoomStepsByTenAndStaysAbove130() {
        CustomerScannerActivity scanner = start(CustomerScannerActivity.class);
        BarcodeView surface = scanner.findViewById(R.id.zxing_barcode_surface);
        // Trace: the first zoom-in gives 140, so each step is 10 from 130; in again gives 150, out
        // gives 140, and a second out stays at 140 instead of going down to 130.
        int[] clicks = {R.id.imgZoomIn, R.id.imgZoomIn, R.id.imgZoomOut, R.id.imgZoomOut};
        int[] heights = {140, 150, 140, 140};
        for (int i = 0; i < clicks.length; i++) {
            scanner.findViewById(clicks[i]).performClick();
            assertEquals(heights[i], surface.getFramingRectSize().height);
            // Each new height is stored as text under the key height in ZoomPreference, hence the
            // String.valueOf comparison.
            assertEquals(String.valueOf(heights[i]),
                    app.getSharedPreferences("ZoomPreference", 0).getString("height", ""));
        }
    }

    @Test
    public void scanResultFillsTheCallersField() {
        InScanActivity inScan = start(InScanActivity.class);
        inScan.findViewById(R.id.btnScaner).performClick();
        ShadowActivity.IntentForResult started = shadowOf(inScan).getNextStartedActivityForResult();
        // receiveResult below returns the result under this same request code, which is how the
        // activity matches the reply to its scan request.
        assertEquals(49374, started.requestCode);
        Intent scan = started.intent;
        assertEquals(CustomerScannerActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(inScan).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "AWB3001"));
        assertEquals("AWB3001", text(inScan.getWindow().getDecorView(), R.id.txtAwbNo));
    }
}
