/*
 * Reads the local tables back for the screens: login values, row counts, master lists, required
 * validation fields and packet lists. Packet queries come in two shapes. PENDING yields downloaded
 * packets still waiting for a delivery entry, and SAVED yields saved entries joined to their
 * packet. pods() turns either result into PodGetterSetter objects by column name, so any column a
 * query lacks becomes "". Every cursor is closed in a finally block before the method returns.
 */
package sipl.bombino.databseOperation;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import sipl.bombino.properties.PodGetterSetter;

public class DataBaseHandlerSelect {
    /** Packets with no saved entry (and not marked uploaded). */
    private static final String PENDING = "SELECT * FROM PODDetail D WHERE IFNULL(D.IsUpdatedOnLive, '0') <> '1'"
            + " AND NOT EXISTS (SELECT 1 FROM PODInsert I WHERE I.AwbNo = D.AwbNo)";
    /** Saved entries with their packet's fields. */
    private static final String SAVED = "SELECT I.*, D.Consignee, D.InvoiceAmount, D.Address, D.Phone, D.RunsheetDate, D.RunsheetNo,"
            + " D.IsDownonPDA, D.DeviceDate, D.ServerDate, D.Destination FROM PODInsert I LEFT JOIN PODDetail D ON D.AwbNo = I.AwbNo";

    private final Context context;

    public DataBaseHandlerSelect(Context context) {
        this.context = context;
    }

    private SQLiteDatabase db() {
        return DataBaseHandler.open(context);
    }

    public String GetUserName() {
        return loginValue("EName");
    }

    /**
     * getUserID and GetEcode both read ECode of the newest login row.
     */
    public String getUserID() {
        return loginValue("ECode");
    }

    public String GetEcode() {
        return loginValue("ECode");
    }

    public String getCurrentServerDate() {
        return loginValue("ServerCurrentDate");
    }

    public String getCurrentDate() {
        return DataBaseHandler.today();
    }

    public boolean funCheckLoginTable(String date) {
        // LIMIT 1 because only whether a row exists matters; moveToFirst is false on an empty
        // result.
        Cursor c = db().rawQuery("SELECT 1 FROM Login WHERE LoginDate = ? LIMIT 1", new String[]{date});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    public int getRecordCount(String masterTable) {
        // Only names in DataBaseHandler.TABLES reach the count; any other name gives 0 without a
        // query.
        if (!DataBaseHandler.TABLES.contains(masterTable)) {
            return 0;
        }
        // queryNumEntries returns a long, which is narrowed to int here.
        return (int) DatabaseUtils.queryNumEntries(db(), masterTable);
    }

    public List<String> getMasterList(String masterTable) {
        String column = DataBaseHandler.MASTER.get(masterTable);
        if (column == null) {
            return new ArrayList<>();
        }
        // The column and table names come from MASTER, not from the caller, before they go into
        // the SQL. rowid order gives the values in insertion order.
        return strings("SELECT " + column + " FROM " + masterTable + " ORDER BY rowid");
    }

    public List<String> getRequiredFields() {
        // Only rows whose IsValidationRequired equals 1 are returned, in the order
        // insertIntoAndroid stored them.
        return strings("SELECT ValidationField FROM ValidationMaster WHERE IsValidationRequired = 1 ORDER BY rowid");
    }

    public List<PodGetterSetter> GetPODList() {
        return pods(PENDING + " ORDER BY D.rowid", null);
    }

    public List<PodGetterSetter> GetPODListAwbNo(String awb) {
        // The extra AND comes after the NOT EXISTS subquery has closed, so it filters the outer
        // packet rows. An AWB that already has an entry or is marked uploaded gives an empty list.
        return pods(PENDING + " AND D.AwbNo = ? ORDER BY D.rowid", new String[]{awb});
    }

    public List<PodGetterSetter> GetPODListDelivered(String status) {
        // SAVED is a LEFT JOIN, so an entry whose packet row is gone still appears, with its
        // packet fields as "". CODAmount and IsUpdatedOnLive come from the entry because D's
        // versions are not selected.
        return pods(SAVED + " WHERE I.PktStatus = ? ORDER BY I.rowid", new String[]{status});
    }

    public List<PodGetterSetter> GetPODListDeliveredOnBehalfOfAwbNo(String awb) {
        return pods(SAVED + " WHERE I.AwbNo = ? ORDER BY I.rowid", new String[]{awb});
    }

    /** Column of the latest login row, "" when there is none. */
    private String loginValue(String column) {
        // Sorted newest first by rowid; a NULL value becomes "" in strings().
        List<String> values = strings("SELECT " + column + " FROM Login ORDER BY rowid DESC LIMIT 1");
        return values.isEmpty() ? "" : values.get(0);
    }

    private List<String> strings(String sql) {
        List<String> list = new ArrayList<>();
        Cursor c = db().rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                // Only column 0 is read; NULL maps to "" so callers never get null.
                list.add(c.isNull(0) ? "" : c.getString(0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    private List<PodGetterSetter> pods(String sql, String[] args) {
        List<PodGetterSetter> list = new ArrayList<>();
        Cursor c = db().rawQuery(sql, args);
        try {
            while (c.moveToNext()) {
                // Both query shapes pass through here. For PENDING rows the entry fields such as
                // PktStatus and RCName are absent and come out as "". For SAVED rows whose packet
                // is gone, the packet fields come out as "".
                PodGetterSetter p = new PodGetterSetter(s(c, "Consignee"), s(c, "AwbNo"), s(c, "InvoiceAmount"), s(c, "Address"),
                        s(c, "Phone"), s(c, "RunsheetDate"), s(c, "RunsheetNo"), s(c, "IsDownonPDA"), s(c, "DeviceDate"),
                        s(c, "ServerDate"), s(c, "Destination"));
                p.setPktStatus(s(c, "PktStatus"));
                p.setCODAmount(s(c, "CODAmount"));
                p.setECode(s(c, "ECode"));
                p.setRCName(s(c, "RCName"));
                p.setRCRelation(s(c, "RCRelation"));
                p.setRCPhone(s(c, "RCPhone"));
                p.setIDProofType(s(c, "IDProofType"));
                p.setIDProofNo(s(c, "IDProofNo"));
                p.setPaymentType(s(c, "PaymentType"));
                p.setRCRemarks(s(c, "RCRemarks"));
                p.setPODRemarks(s(c, "PODRemarks"));
                p.setUDRemarks(s(c, "UDRemarks"));
                p.setLatitude(s(c, "Latitude"));
                p.setLongitude(s(c, "Longitude"));
                p.setPODPic(s(c, "PODPic"));
                p.setSignature(s(c, "Signature"));
                // Normalised to exactly "1" or "0": NULL, "" or any other text counts as not
                // uploaded.
                p.setIsUpdatedOnLive("1".equals(s(c, "IsUpdatedOnLive")) ? "1" : "0");
                list.add(p);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Value of a column of the current row; "" when the column is absent or NULL. */
    private static String s(Cursor c, String column) {
        // getColumnIndex gives -1 for a column the result lacks, and the i < 0 test turns that
        // into "" instead of a failed read.
        int i = c.getColumnIndex(column);
        return i < 0 || c.isNull(i) ? "" : c.getString(i);
    }
}
