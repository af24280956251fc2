package sipl.bombino.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseHandlerDelete {
    private final Context context;

    public DataBaseHandlerDelete(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DataBaseHandler.open(context);
    }

    /** Packets of other server dates without a not-yet-uploaded entry, and the entries already uploaded. */
    public void deleteOldPodDetailTable(String serverDate) {
        SQLiteDatabase db = db();
        db.delete("PODDetail", "IFNULL(ServerDate, '') <> ? AND NOT EXISTS (SELECT 1 FROM PODInsert I"
                + " WHERE I.AwbNo = PODDetail.AwbNo AND IFNULL(I.IsUpdatedOnLive, '0') <> '1')", new String[]{serverDate});
        db.delete("PODInsert", "IsUpdatedOnLive = '1'", null);
    }

    /** Keeps the login rows of that date. */
    public void deleteLoginDetail(String date) {
        db().delete("Login", "IFNULL(LoginDate, '') <> ?", new String[]{date});
    }

    /** Keeps the verification rows of that date. */
    public void deleteFromDeviceVerify(String date) {
        db().delete("DeviceVerification", "IFNULL(VerifyDate, '') <> ?", new String[]{date});
    }

    public void deleteTableRecord(String table) {
        if (DataBaseHandler.TABLES.contains(table)) {
            db().delete(table, null, null);
        }
    }

    /** Pending packets left behind by an AWB search (not the downloaded list). */
    public void funDeletePodPendingDetail() {
        db().delete("PODDetail", "FromSearch = '1' AND NOT EXISTS (SELECT 1 FROM PODInsert I WHERE I.AwbNo = PODDetail.AwbNo)", null);
    }
}
