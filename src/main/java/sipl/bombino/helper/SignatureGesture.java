/*
 * An activity works with its nested SignView. The view collects the stroke under the finger in a
 * Path and, on each lift, copies it into an off-screen white bitmap. Clear drops that bitmap and
 * resets the signed flag. Save refuses until signed is set, then compresses the bitmap to PNG,
 * Base64-encodes it and returns it to the caller. The bitmap is created lazily by getBitmap, so
 * onDraw, a finger lift and Save all go through that one method.
 */
package sipl.bombino.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.sipl.bombino.R;

import java.io.ByteArrayOutputStream;

/**
 * The receiver signs with a finger; Save returns the drawing as Base64 PNG text in the extra
 * "Signature" (RESULT_OK), Clear erases it.
 */
public class SignatureGesture extends Activity {
    SignView signView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_gesture);
        signView = (SignView) findViewById(R.id.signView);
        findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clear();
            }
        });
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // signed turns true on any move or lift after a touch, and false only in clear().
                if (!signView.signed) {
                    Toast.makeText(SignatureGesture.this, "Please sign first.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Only strokes already copied on a lift are in the bitmap. PNG is lossless, so the
                // quality value of 100 has no effect.
                signView.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                Intent result = new Intent();
                // NO_WRAP keeps the Base64 text on a single line.
                result.putExtra("Signature", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    /** Draws finger strokes on a white Bitmap-backed canvas. */
    public static class SignView extends View {
        Bitmap bitmap;
        Canvas canvas;
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean signed = false;

        public SignView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5f);
        }

        Bitmap getBitmap() {
            if (bitmap == null) {
                // Width and height are 0 before layout, and createBitmap rejects a zero size, so
                // each is at least 1. The size then stays fixed until clear() drops the bitmap.
                bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
            }
            return bitmap;
        }

        void clear() {
            // Setting the bitmap to null instead of repainting it lets the next getBitmap call
            // build a fresh white one.
            bitmap = null;
            path.reset();
            signed = false;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas c) {
            c.drawBitmap(getBitmap(), 0, 0, null);
            // Draws the committed strokes first, then the stroke still in progress on top.
            c.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX(), y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(x, y);
                    signed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    // Makes sure the canvas exists before drawing. path is then reset so the
                    // stroke is not drawn twice, once from the bitmap and once from path.
                    getBitmap();
                    canvas.drawPath(path, paint);
                    path.reset();
                    signed = true;
                    break;
                default:
                    return false;
            }
            invalidate();
            // Returning true for ACTION_DOWN keeps the MOVE and UP events of the same gesture
            // coming to this view.
            return true;
        }
    }
}
