package sipl.bombino.commonfillfunction;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sipl.bombino.Webservice.ServiceRequestResponse;
import sipl.bombino.databseOperation.DataBaseHandlerDelete;
import sipl.bombino.databseOperation.DataBaseHandlerInsert;
import sipl.bombino.databseOperation.DataBaseHandlerSelect;
import sipl.bombino.properties.PODUser;
import sipl.bombino.properties.PodGetterSetter;

/**
 * Downloads the logged-in user's packet list, login row and the four master lists from the server
 * into the local database. Blocking: callers run these off the UI thread. A reply that fails, does
 * not parse or carries an Error row changes nothing locally.
 */
public class FillRecordsInLocalDatabase {
    private final Context context;
    private final DataBaseHandlerSelect select;
    private final DataBaseHandlerInsert insert;
    private final DataBaseHandlerDelete delete;

    public FillRecordsInLocalDatabase(Context context) {
        this.context = context;
        select = new DataBaseHandlerSelect(context);
        insert = new DataBaseHandlerInsert(context);
        delete = new DataBaseHandlerDelete(context);
    }

    /** Adds the user's pending packets (already known AWBs are kept as they are). */
    public void funDownPodList() {
        JSONArray rows = fetch("SP_Android_GetPodList", new String[]{"@ECode"}, new String[]{select.getUserID()});
        if (rows == null) {
            return;
        }
        String deviceDate = select.getCurrentDate();
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject o = rows.getJSONObject(i);
                PodGetterSetter pod = new PodGetterSetter(o.getString("Consignee"), o.getString("AwbNo"),
                        o.getString("Invoice_Value"), o.getString("Address"), o.getString("Phone"),
                        o.getString("RunsheetDate"), o.getString("RunSheet"), o.getString("IsDownonPDA"),
                        deviceDate, o.getString("ServerDate"),
                        o.getString("Place") + "," + o.getString("City") + " , " + o.getString("Pin"));
                pod.setCODAmount(o.getString("CODAmount"));
                insert.addRecordIntoPODDetail(pod, false);
            } catch (JSONException e) {
                // row skipped
            }
        }
    }

    /** Replaces the Login rows with the user's details from the server. */
    public void funUpdateloginTable() {
        JSONArray rows = fetch("SP_Android_GetUserDetail", new String[]{"@ECode"}, new String[]{select.getUserID()});
        if (rows == null) {
            return;
        }
        List<PODUser> users = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject o = rows.getJSONObject(i);
                users.add(new PODUser(o.getString("ECode"), o.getString("EName"), o.getString("UserPass"),
                        o.getString("IMEINo"), o.getString("AndroidVersion"), o.getString("ServerCurrentDate")));
            } catch (JSONException e) {
                // row skipped
            }
        }
        if (users.isEmpty()) {
            return;
        }
        delete.deleteTableRecord("Login");
        for (PODUser user : users) {
            insert.addRecordIntoLogin(user);
        }
    }

    public void funDownPacketStatus(boolean deleteOld) {
        downMaster("SP_Android_GetPacketStatus", "PacketStatus", "PktStatus", deleteOld);
    }

    public void funDownRcRelation(boolean deleteOld) {
        downMaster("SP_Android_GetRcRelation", "RcRelation", "RcRelation", deleteOld);
    }

    public void funDownRcRemarks(boolean deleteOld) {
        downMaster("SP_Android_GetRcRemarks", "RcRemarks", "RcRemarks", deleteOld);
    }

    public void funDownPODRemarksMaster(boolean deleteOld) {
        downMaster("SP_Android_GetPODRemarks", "PODRemarksMaster", "PODRemarks", deleteOld);
    }

    /** Stores the value under key of each row in table, after deleting its old rows when asked. */
    private void downMaster(String proc, String table, String key, boolean deleteOld) {
        JSONArray rows = fetch(proc, null, null);
        if (rows == null) {
            return;
        }
        if (deleteOld) {
            delete.deleteTableRecord(table);
        }
        for (int i = 0; i < rows.length(); i++) {
            try {
                insert.addMasterRecord(table, rows.getJSONObject(i).getString(key));
            } catch (JSONException e) {
                // row skipped
            }
        }
    }

    /** Calls proc; returns its rows, or null when the call failed, did not parse, was empty or has an Error row. */
    private JSONArray fetch(String proc, String[] names, String[] values) {
        String reply = ServiceRequestResponse.getJSONString(proc, names, values, null, null, null, "Request", "", null, context);
        try {
            JSONArray rows = new JSONArray(reply);
            if (rows.length() == 0) {
                return null;
            }
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).has("Error")) {
                    return null;
                }
            }
            return rows;
        } catch (JSONException e) {
            return null;
        }
    }
}
