package sipl.bombino.helper;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Hands out the app's "Please Wait..." progress dialog. Each call builds a new, non-cancelable
 * dialog for the given context; the caller shows and dismisses it.
 */
public class ProgressDialogManager {
    private static ProgressDialogManager instance;

    public static synchronized ProgressDialogManager getInstance() {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }
        return instance;
    }

    public Dialog progressDialog(Context context) {
        ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("Please Wait...");
        pd.setCancelable(false);
        return pd;
    }
}
