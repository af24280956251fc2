/*
 * Keeps one lazily created, stateless instance. Each customAlertDialog call builds a new dialog
 * from its arguments and leaves showing it to the caller.
 */
package sipl.bombino.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds a two-button confirmation dialog (not shown); each button calls its listener.
 */
public class CustomAlertDialog {
    private static CustomAlertDialog instance;

    public interface CustomClickListener {
        void onCustomClick();
    }

    /**
     * Synchronized, so two threads that ask at the same time before any instance exists still
     * share one instance.
     */
    public static synchronized CustomAlertDialog getInstance() {
        if (instance == null) {
            instance = new CustomAlertDialog();
        }
        return instance;
    }

    /**
     * cancelable decides whether the back key can close the dialog without either button being
     * pressed.
     */
    public AlertDialog customAlertDialog(Context context, String title, String msg, boolean cancelable,
                                         String negText, final CustomClickListener negListener,
                                         String posText, final CustomClickListener posListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setNegativeButton(negText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener the button only closes the dialog, since
                        // AlertDialog buttons dismiss it by default.
                        if (negListener != null) {
                            negListener.onCustomClick();
                        }
                    }
                })
                .setPositiveButton(posText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (posListener != null) {
                            posListener.onCustomClick();
                        }
                    }
                })
                .create();
    }
}
