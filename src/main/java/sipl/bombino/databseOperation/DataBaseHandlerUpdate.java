/*
 * Changes stored rows in place: the password on the Login rows, and the IsUpdatedOnLive flag of a
 * packet or of its entry, found by AWB.
 */
package sipl.bombino.databseOperation;

import android.content.ContentValues;
import android.content.Context;

public class DataBaseHandlerUpdate {
    private final Context context;

    public DataBaseHandlerUpdate(Context context) {
        this.context = context;
    }

    public void upDateLoginTableForChangePassword(String pass) {
        ContentValues v = new ContentValues();
        v.put("UserPass", pass);
        // A null where clause updates every Login row.
        DataBaseHandler.open(context).update("Login", v, null, null);
    }

    public void funToUpdatePODDetail(String awb) {
        markUploaded("PODDetail", awb);
    }

    public void updatePODInsertTable(String awb) {
        markUploaded("PODInsert", awb);
    }

    private void markUploaded(String table, String awb) {
        ContentValues v = new ContentValues();
        v.put("IsUpdatedOnLive", "1");
        // Every row with that AwbNo is flagged; when none match, nothing changes and no error is
        // raised.
        DataBaseHandler.open(context).update(table, v, "AwbNo = ?", new String[]{awb});
    }
}
