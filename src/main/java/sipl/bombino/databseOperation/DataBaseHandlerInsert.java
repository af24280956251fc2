/*
 * Writes the app's local SQLite rows: a device check, a login, the validation list, downloaded or
 * searched packets, a delivery entry and master-list values. Each method fills a ContentValues of
 * column names to values and inserts it through a database taken from DataBaseHandler.open on
 * every call. The flags set here drive the rest of the package. IsUpdatedOnLive starts at "0"
 * until DataBaseHandlerUpdate sets it to "1", FromSearch marks packets that
 * funDeletePodPendingDetail may remove, and the date stamps are what the deletes and
 * funCheckLoginTable compare against.
 */
package sipl.bombino.databseOperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import sipl.bombino.properties.DeviceVerificationGetterSetter;
import sipl.bombino.properties.PODUser;
import sipl.bombino.properties.PodGetterSetter;
import sipl.bombino.properties.ValidationInfo;

public class DataBaseHandlerInsert {
    private final Context context;

    public DataBaseHandlerInsert(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DataBaseHandler.open(context);
    }

    public void addRecordIntoDeviceVeri(DeviceVerificationGetterSetter verification) {
        ContentValues v = new ContentValues();
        v.put("IsVerified", verification.getIsVerified());
        // Stamped with DataBaseHandler.today(); deleteFromDeviceVerify later removes every row
        // whose VerifyDate differs from the date it is given.
        v.put("VerifyDate", DataBaseHandler.today());
        db().insert("DeviceVerification", null, v);
    }

    public void addRecordIntoLogin(PODUser user) {
        ContentValues v = new ContentValues();
        v.put("ECode", user.getECode());
        v.put("EName", user.getEName());
        v.put("UserPass", user.getUserPass());
        v.put("IMEINo", user.getIMEINo());
        v.put("AndroidVersion", user.getAndroidVersion());
        v.put("ServerCurrentDate", user.getServerCurrentDate());
        // LoginDate is what funCheckLoginTable matches and deleteLoginDetail keeps. The select
        // helpers read the newest row by rowid, so a second login on the same day wins.
        v.put("LoginDate", DataBaseHandler.today());
        db().insert("Login", null, v);
    }

    public void insertIntoAndroid(List<ValidationInfo> list) {
        SQLiteDatabase db = db();
        // One transaction covers the whole list. If an insert throws, endTransaction without
        // setTransactionSuccessful rolls back every row of this call. SQLiteDatabase.insert
        // returns -1 instead of throwing on a constraint error, so such a row is just left out. An
        // empty list commits nothing.
        db.beginTransaction();
        try {
            for (ValidationInfo info : list) {
                ContentValues v = new ContentValues();
                v.put("ValidationField", info.getValidationField());
                v.put("IsValidationRequired", info.getIsValidationRequired());
                db.insert("ValidationMaster", null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void addRecordIntoPODDetail(PodGetterSetter pod, boolean fromSearch) {
        ContentValues v = new ContentValues();
        v.put("AwbNo", pod.getAwbNo());
        v.put("Consignee", pod.getConsignee());
        v.put("InvoiceAmount", pod.getInvoiceAmount());
        v.put("CODAmount", pod.getCODAmount());
        v.put("Address", pod.getAddress());
        v.put("Phone", pod.getPhone());
        v.put("RunsheetDate", pod.getRunsheetDate());
        v.put("RunsheetNo", pod.getRunsheetNo());
        v.put("IsDownonPDA", pod.getIsDownonPDA());
        v.put("DeviceDate", pod.getDeviceDate());
        v.put("ServerDate", pod.getServerDate());
        v.put("Destination", pod.getDestination());
        // "1" marks a packet fetched by an AWB search, so funDeletePodPendingDetail can drop it
        // while no entry exists for it.
        v.put("FromSearch", fromSearch ? "1" : "0");
        v.put("IsUpdatedOnLive", "0");
        // With CONFLICT_IGNORE, a row that would break a constraint of the table leaves the stored
        // row as it is and raises no exception.
        db().insertWithOnConflict("PODDetail", null, v, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void addRecordIntoPODInsert(PodGetterSetter entry) {
        ContentValues v = new ContentValues();
        v.put("AwbNo", entry.getAwbNo());
        v.put("PktStatus", entry.getPktStatus());
        v.put("CODAmount", entry.getCODAmount());
        v.put("ECode", entry.getECode());
        v.put("RCName", entry.getRCName());
        v.put("RCRelation", entry.getRCRelation());
        v.put("RCPhone", entry.getRCPhone());
        v.put("IDProofType", entry.getIDProofType());
        v.put("IDProofNo", entry.getIDProofNo());
        v.put("PaymentType", entry.getPaymentType());
        v.put("RCRemarks", entry.getRCRemarks());
        v.put("PODRemarks", entry.getPODRemarks());
        v.put("UDRemarks", entry.getUDRemarks());
        v.put("Latitude", entry.getLatitude());
        v.put("Longitude", entry.getLongitude());
        v.put("PODPic", entry.getPODPic());
        v.put("Signature", entry.getSignature());
        v.put("EntryDate", DataBaseHandler.today());
        // An entry row hides its packet from GetPODList. The "0" keeps both the entry and its
        // packet through deleteOldPodDetailTable until updatePODInsertTable marks the entry
        // uploaded.
        v.put("IsUpdatedOnLive", "0");
        db().insert("PODInsert", null, v);
    }

    public void addMasterRecord(String masterTable, String value) {
        String column = DataBaseHandler.MASTER.get(masterTable);
        // A table not listed in DataBaseHandler.MASTER writes nothing; otherwise its one mapped
        // column gets the value.
        if (column == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put(column, value);
        db().insert(masterTable, null, v);
    }
}
