/*
 * Creates nine local tables on first open. A version change drops and recreates them all, so
 * stored rows do not survive an upgrade. open() keeps one helper tied to the application context
 * and returns its writable database. MASTER maps each master table to its value column. TABLES
 * lists every table name for code that must put a table name into SQL text.
 */
package sipl.bombino.databseOperation;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** The app's one local database; the Select/Insert/Update/Delete handlers reach it through open(Context). */
public class DataBaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "BombinoDB";
    /**
     * Raising this number makes onUpgrade drop every table together with its data.
     */
    private static final int DATABASE_VERSION = 1;

    /** Master table -> its value column. Table names can't be SQL parameters, so only these are accepted. */
    static final Map<String, String> MASTER = new HashMap<>();
    /**
     * Matches the nine CREATE statements. onUpgrade drops only the tables named here, so a new
     * table has to be added in both places.
     */
    static final Set<String> TABLES = new HashSet<>(Arrays.asList("Login", "DeviceVerification", "PODDetail",
            "PODInsert", "PacketStatus", "RcRelation", "RcRemarks", "PODRemarksMaster", "ValidationMaster"));

    static {
        MASTER.put("PacketStatus", "PktStatus");
        MASTER.put("RcRelation", "RcRelation");
        MASTER.put("RcRemarks", "RcRemarks");
        MASTER.put("PODRemarksMaster", "PODRemarks");
    }

    /**
     * PODDetail's AwbNo is a primary key, so a second row with the same AWB conflicts. PODInsert
     * has no key and can hold several entries for one AWB. Both tables default IsUpdatedOnLive to
     * '0'.
     */
    private static final List<String> CREATE = Arrays.asList(
            "CREATE TABLE Login (ECode TEXT, EName TEXT, UserPass TEXT, IMEINo TEXT, AndroidVersion TEXT, ServerCurrentDate TEXT, LoginDate TEXT)",
            "CREATE TABLE DeviceVerification (IsVerified TEXT, VerifyDate TEXT)",
            "CREATE TABLE PODDetail (AwbNo TEXT PRIMARY KEY, Consignee TEXT, InvoiceAmount TEXT, CODAmount TEXT, Address TEXT, Phone TEXT,"
                    + " RunsheetDate TEXT, RunsheetNo TEXT, IsDownonPDA TEXT, DeviceDate TEXT, ServerDate TEXT, Destination TEXT,"
                    + " FromSearch TEXT DEFAULT '0', IsUpdatedOnLive TEXT DEFAULT '0')",
            "CREATE TABLE PODInsert (AwbNo TEXT, PktStatus TEXT, CODAmount TEXT, ECode TEXT, RCName TEXT, RCRelation TEXT, RCPhone TEXT,"
                    + " IDProofType TEXT, IDProofNo TEXT, PaymentType TEXT, RCRemarks TEXT, PODRemarks TEXT, UDRemarks TEXT, Latitude TEXT,"
                    + " Longitude TEXT, PODPic TEXT, Signature TEXT, EntryDate TEXT, IsUpdatedOnLive TEXT DEFAULT '0')",
            "CREATE TABLE PacketStatus (PktStatus TEXT)",
            "CREATE TABLE RcRelation (RcRelation TEXT)",
            "CREATE TABLE RcRemarks (RcRemarks TEXT)",
            "CREATE TABLE PODRemarksMaster (PODRemarks TEXT)",
            "CREATE TABLE ValidationMaster (ValidationField TEXT, IsValidationRequired INTEGER)");

    private static DataBaseHandler shared;
    private final Context appContext;

    public DataBaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        appContext = context;
    }

    /** One helper per application context, made at call time (never in a handler's constructor). */
    static synchronized SQLiteDatabase open(Context context) {
        // Prefers the application context so the helper does not hold an activity, and falls back
        // to the given context when there is none.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Compared by reference. A different application context closes the old helper and opens a
        // new one.
        if (shared == null || shared.appContext != app) {
            if (shared != null) {
                shared.close();
            }
            shared = new DataBaseHandler(app);
        }
        // The first call creates the file and runs onCreate. synchronized stops two threads from
        // each building a helper.
        return shared.getWritableDatabase();
    }

    /** Device date as the Login rows store it. */
    static String today() {
        // Four-digit year, month and day joined by hyphens. Locale.ENGLISH keeps the digits the
        // same whatever the device locale is.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : CREATE) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : TABLES) {
            // Table names come only from the fixed TABLES set, so the concatenated SQL holds no
            // outside text.
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }
}
