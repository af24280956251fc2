/*
 * Builds and shows the dialog in one call, unlike CustomAlertDialog, which returns its dialog
 * unshown. Nothing is kept between calls except the context.
 */
package sipl.bombino.properties;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows a message dialog with an OK button and, when a cancel listener is given, a Cancel button;
 * each button calls its listener.
 */
public class AlertDialogManager {
    private final Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    /**
     * With cancelable false, the back key cannot close the dialog, so its buttons are the only way
     * out.
     */
    public void showDialog(String title, String msg, boolean cancelable, final ICustomClickListener okListener,
                           final ICustomClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null OK listener makes OK only close the dialog.
                        if (okListener != null) {
                            okListener.onClick();
                        }
                    }
                });
        // The Cancel button exists only when a listener is given. Passing null gives an OK-only
        // dialog, as Map's never-ask prompt does.
        if (cancelListener != null) {
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancelListener.onClick();
                }
            });
        }
        builder.create().show();
    }
}
