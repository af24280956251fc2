/*
 * Shows a barcode scanning screen whose scan area spans the full screen width and whose height the
 * user can raise or lower with two zoom buttons. A CaptureManager drives the scanner view, and
 * each activity lifecycle event is forwarded to it. Each resize pauses the capture, sets the new
 * framing rectangle on the barcode surface, stores the resulting height as a string under "height"
 * in the "ZoomPreference" preferences, and resumes the capture.
 */
package sipl.bombino.base;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.Size;
import com.sipl.bombino.R;

public class CustomerScannerActivity extends Activity implements View.OnClickListener {
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    ImageView imgZoomOut, imgZoomIn;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    BarcodeView zxing_barcode_surface;
    /**
     * Screen width in pixels, read once in onCreate and reused as the framing width for every
     * resize.
     */
    int width = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_scanner);
        sharedPreferences = getSharedPreferences("ZoomPreference", MODE_PRIVATE);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        zxing_barcode_surface = (BarcodeView) findViewById(R.id.zxing_barcode_surface);
        imgZoomOut = (ImageView) findViewById(R.id.imgZoomOut);
        imgZoomIn = (ImageView) findViewById(R.id.imgZoomIn);
        // The scan area starts at full width and 130 pixels high, and 130 is also the floor that
        // zooming out checks against.
        zxing_barcode_surface.setFramingRectSize(new Size(width, 130));
        capture = new CaptureManager(this, barcodeScannerView);
        // Scan options come from the launching intent and any saved state, so this must run before
        // decode starts.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
        imgZoomIn.setOnClickListener(this);
        imgZoomOut.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the first chance at each key and the activity handles it only when
        // the view declines.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgZoomIn:
                // Pausing first and resuming last brackets the resize, so the preview restarts
                // with the new framing size.
                capture.onPause();
                editor = sharedPreferences.edit();
                editor.remove("ZoomPreference");
                editor.commit();
                int height = zxing_barcode_surface.getFramingRectSize().height;
                // Each tap grows the height by 10 pixels with no upper bound, so 130 becomes 140,
                // then 150.
                height += 10;
                zxing_barcode_surface.setFramingRectSize(new Size(width, height));
                editor = getSharedPreferences("ZoomPreference", MODE_PRIVATE).edit();
                // The height is read back from the surface rather than taken from the local value,
                // so whatever size the view holds is what gets saved.
                editor.putString("height", String.valueOf(zxing_barcode_surface.getFramingRectSize().height));
                editor.commit();
                capture.onResume();
                break;
            case R.id.imgZoomOut:
                capture.onPause();

                int heightdecremented = zxing_barcode_surface.getFramingRectSize().height;
                // For example, 150 gives 140, which is applied, while 140 gives 130, which is
                // rejected and leaves the size and preferences unchanged.
                heightdecremented -= 10;
                // never shrink the framing rect to the initial height of 130 or below
                if (heightdecremented > 130)
                {
                    editor = sharedPreferences.edit();
                    editor.remove("ZoomPreference");
                    editor.commit();
                    zxing_barcode_surface.setFramingRectSize(new Size(width, heightdecremented));
                    editor = getSharedPreferences("ZoomPreference", MODE_PRIVATE).edit();
                    editor.putString("height", String.valueOf(zxing_barcode_surface.getFramingRectSize().height));
                    editor.commit();
                }
                // Resume runs whether or not the size changed, so a rejected zoom-out still
                // restarts the capture it paused.
                capture.onResume();
                break;
        }
    }
}
