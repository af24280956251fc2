/*
 * Stand-in for the courier company's server, which can't be had here. It answers the app's stored
 * procedure calls (POST, urlencoded form, field "Proc") with JSON array text, computed from data held
 * in memory. Bound to the loopback address 127.0.0.1 only. Data is seeded at start from
 * stubs/data/server-data.json (or the file named by the system property "stubserver.data"); changes
 * stay in memory.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

public class CourierServer {
    private final HttpServer http;
    private final JSONObject data;
    private final Map<String, String> meterReadings = new HashMap<>();

    private CourierServer(HttpServer http, JSONObject data) {
        this.http = http;
        this.data = data;
    }

    /** Starts the server on 127.0.0.1:port; throws when the port is in use or the data file is missing. */
    public static CourierServer start(int port) throws IOException {
        JSONObject seed;
        try {
            seed = new JSONObject(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("Bad server data: " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        CourierServer server = new CourierServer(http, seed);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        start(port);
        System.out.println("Courier server stand-in on http://127.0.0.1:" + port + "/");
    }

    private static Path dataFile() throws FileNotFoundException {
        Path path = Paths.get("stubs/data/server-data.json");
        if (Files.isRegularFile(path)) {
            return path;
        }
        String prop = System.getProperty("stubserver.data");
        if (prop != null && Files.isRegularFile(Paths.get(prop))) {
            return Paths.get(prop);
        }
        throw new FileNotFoundException("stubs/data/server-data.json (or -Dstubserver.data)");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.sendResponseHeaders(405, -1);
            ex.close();
            return;
        }
        Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String reply;
        try {
            reply = dispatch(form.getOrDefault("Proc", ""), form).toString();
        } catch (JSONException e) {
            reply = "[{\"Error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}]";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(name, "UTF-8").trim(), URLDecoder.decode(value, "UTF-8"));
        }
        return form;
    }

    private JSONArray dispatch(String proc, Map<String, String> p) throws JSONException {
        switch (proc) {
            case "SP_GetUserCheck": return login(p.get("@ECode"), p.get("@Password"), p.get("@Version"));
            case "SP_Android_GetUserDetail": {
                JSONObject user = user(p.get("@ECode"));
                return user == null ? error("No Record Found") : one(userRow(user));
            }
            case "SP_Android_GetPodList": return podList(p.get("@ECode"));
            case "SP_Android_GetPacketStatus": return master("PktStatus");
            case "SP_Android_GetRcRelation": return master("RcRelation");
            case "SP_Android_GetRcRemarks": return master("RcRemarks");
            case "SP_Android_GetPODRemarks": return master("PODRemarks");
            case "SP_Android_GetAndValidationMasterField": return data.getJSONArray("Validation");
            case "Sp_Android_CheckCurrentAndroidVersion": {
                String current = data.getString("Version");
                return one(new JSONObject().put("Msg", current.equals(p.get("@Version")) ? ""
                        : "New version " + current + " is available. Please update the app."));
            }
            case "SP_Android_IsRunsheetClose": return runsheetClosed(p.get("@ECode"));
            case "USP_Android_GetPackets": {
                JSONObject pkt = packet(p.get("@AwbNo"));
                return pkt == null || !pkt.optString("Status").isEmpty() ? error("No Record Found") : one(packetRow(pkt));
            }
            case "Sp_Android_UpdatePacket": return updatePacket(p);
            case "Android_USP_GetDeliveryReportofEmp": return deliveryReport(p.get("@FromDate"), p.get("@ToDate"), p.get("@EmpCode"));
            case "SP_InsertRunsheet": return insertRunsheet(p.get("@AwbNo"), p.get("@RouteEmpCode"));
            case "AC_ShowPickupRequest": return pickupRequests(p.get("@ECode"));
            case "SP_SAVE_PICKUPSTATUS": return savePickup(p);
            case "SP_Android_SaveMeterReading": return saveMeterReading(p.get("@ECode"), p.get("@MeterReading"), p.get("@ReadingDate"));
            default: return error("Unknown procedure");
        }
    }

    private JSONArray login(String ecode, String password, String version) throws JSONException {
        JSONObject user = user(ecode);
        if (user == null || !user.getString("Password").equals(password)) {
            return one(new JSONObject().put("Result", "Invalid User Or Password"));
        }
        if (!data.getString("Version").equals(version)) {
            return one(new JSONObject().put("Result", "Please Update App Version"));
        }
        return one(userRow(user));
    }

    private JSONObject userRow(JSONObject user) throws JSONException {
        return new JSONObject().put("Result", "Success").put("ECode", user.getString("ECode"))
                .put("EName", user.getString("EName")).put("UserPass", user.getString("Password"))
                .put("IMEINo", user.optString("IMEINo")).put("AndroidVersion", data.getString("Version"))
                .put("ServerCurrentDate", today());
    }

    private JSONArray podList(String ecode) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray packets = data.getJSONArray("Packets");
        for (int i = 0; i < packets.length(); i++) {
            JSONObject pkt = packets.getJSONObject(i);
            if (pending(pkt, ecode)) {
                rows.put(packetRow(pkt));
                pkt.put("IsDownonPDA", "1");
            }
        }
        return rows.length() == 0 ? error("No Record Found") : rows;
    }

    /** A packet on the user's runsheet that has no status yet. */
    private static boolean pending(JSONObject pkt, String ecode) {
        return pkt.optString("ECode").equals(ecode) && !pkt.optString("RunSheet").isEmpty()
                && pkt.optString("Status").isEmpty();
    }

    private JSONObject packetRow(JSONObject pkt) throws JSONException {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"Consignee", "AwbNo", "Invoice_Value", "CODAmount", "Address", "Phone",
                "RunsheetDate", "RunSheet", "IsDownonPDA", "Place", "City", "Pin"}) {
            row.put(key, pkt.optString(key));
        }
        return row.put("ServerDate", today());
    }

    private JSONArray master(String list) throws JSONException {
        JSONArray values = data.getJSONArray(list), rows = new JSONArray();
        for (int i = 0; i < values.length(); i++) {
            rows.put(new JSONObject().put(list, values.getString(i)));
        }
        return rows;
    }

    private JSONArray runsheetClosed(String ecode) throws JSONException {
        if (user(ecode) == null) {
            return error("No Record Found");
        }
        JSONArray packets = data.getJSONArray("Packets");
        for (int i = 0; i < packets.length(); i++) {
            JSONObject pkt = packets.getJSONObject(i);
            if (pending(pkt, ecode) && "1".equals(pkt.optString("IsDownonPDA"))) {
                return one(new JSONObject().put("IsRunSheetClosed", 0));
            }
        }
        return one(new JSONObject().put("IsRunSheetClosed", 1));
    }

    private JSONArray updatePacket(Map<String, String> p) throws JSONException {
        JSONObject pkt = packet(p.get("@AwbNo"));
        if (pkt == null) {
            return error("No Record Found");
        }
        if (!pkt.optString("Status").isEmpty()) {
            return one(new JSONObject().put("feed", "FAILED"));
        }
        String status = p.getOrDefault("@Delivery_Status", "");
        JSONArray statuses = data.getJSONArray("PktStatus");
        boolean known = false;
        for (int i = 0; i < statuses.length(); i++) {
            known |= statuses.getString(i).equals(status);
        }
        if (!known) {
            return error("Invalid Delivery Status");
        }
        JSONObject pod = new JSONObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (e.getKey().startsWith("@")) {
                pod.put(e.getKey().substring(1), e.getValue());
            }
        }
        pkt.put("Status", status).put("UpdateDate", today()).put("DeliveryBoy", p.getOrDefault("@DeliveryBoy", ""))
                .put("Pod", pod);
        return one(new JSONObject().put("feed", "SUCCESS"));
    }

    private JSONArray deliveryReport(String from, String to, String emp) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray packets = data.getJSONArray("Packets");
        for (int i = 0; i < packets.length(); i++) {
            JSONObject pkt = packets.getJSONObject(i);
            String date = pkt.optString("UpdateDate");
            if ("DELIVERED".equals(pkt.optString("Status")) && pkt.optString("DeliveryBoy").equals(emp)
                    && from != null && to != null && date.compareTo(from.trim()) >= 0 && date.compareTo(to.trim()) <= 0) {
                rows.put(new JSONObject().put("AwbNo", pkt.getString("AwbNo")));
            }
        }
        if (rows.length() == 0) {
            return error("No Record Found");
        }
        for (int i = 0; i < rows.length(); i++) {
            rows.getJSONObject(i).put("TotalPacket", String.valueOf(rows.length()));
        }
        return rows;
    }

    private JSONArray insertRunsheet(String awb, String routeEmp) throws JSONException {
        JSONObject pkt = packet(awb);
        if (pkt == null) {
            return res("AwbNo Not Found");
        }
        if (user(routeEmp) == null) {
            return res("Invalid Route Employee");
        }
        if ("DELIVERED".equals(pkt.optString("Status"))) {
            return res("AwbNo Already Delivered");
        }
        String runsheet = "RS-" + routeEmp;
        if (runsheet.equals(pkt.optString("RunSheet")) && pkt.optString("Status").isEmpty()) {
            return res("AwbNo Already In Runsheet");
        }
        // An undelivered packet goes out again on the new runsheet with its status cleared.
        pkt.put("RunSheet", runsheet).put("RunsheetDate", today()).put("ECode", routeEmp)
                .put("IsDownonPDA", "0").put("Status", "");
        return res("INS");
    }

    private JSONArray pickupRequests(String ecode) throws JSONException {
        JSONArray rows = new JSONArray();
        JSONArray pickups = data.getJSONArray("PickUps");
        for (int i = 0; i < pickups.length(); i++) {
            JSONObject req = pickups.getJSONObject(i);
            if (req.optString("ECode").equals(ecode) && req.optString("Status").isEmpty()) {
                JSONObject row = new JSONObject();
                for (String key : new String[]{"PickUpRunsheetNo", "PickUpRequestNo", "RunsheetDate",
                        "RequestTotalPCS", "RequestTotalWeight"}) {
                    row.put(key, req.optString(key));
                }
                rows.put(row);
            }
        }
        return rows.length() == 0 ? error("No Record Found") : rows;
    }

    private JSONArray savePickup(Map<String, String> p) throws JSONException {
        JSONArray pickups = data.getJSONArray("PickUps");
        for (int i = 0; i < pickups.length(); i++) {
            JSONObject req = pickups.getJSONObject(i);
            if (req.optString("PickUpRunsheetNo").equals(p.get("@PickupRunsheetNo"))
                    && req.optString("PickUpRequestNo").equals(p.get("@PickUpRequestNo"))
                    && req.optString("Status").isEmpty()) {
                req.put("Status", p.getOrDefault("@PktStatus", "")).put("Reason", p.getOrDefault("@Reason", ""))
                        .put("PCS", p.getOrDefault("@PCS", "")).put("Weight", p.getOrDefault("@Weight", ""))
                        .put("UserID", p.getOrDefault("@UserID", "")).put("UpdateDate", today());
                return one(new JSONObject().put("Msg", "Upd"));
            }
        }
        return one(new JSONObject().put("Msg", "Request Not Found"));
    }

    private JSONArray saveMeterReading(String ecode, String reading, String date) throws JSONException {
        if (user(ecode) == null) {
            return error("No Record Found");
        }
        String r = reading == null ? "" : reading.trim();
        if (!r.matches("\\d+(\\.\\d+)?")) {
            return one(new JSONObject().put("Msg", "Invalid Meter Reading"));
        }
        meterReadings.put(ecode + "|" + (date == null || date.trim().isEmpty() ? today() : date.trim()), r);
        return one(new JSONObject().put("Msg", "Meter Reading " + r + " Saved."));
    }

    private JSONObject user(String ecode) throws JSONException {
        return find("Users", "ECode", ecode);
    }

    private JSONObject packet(String awb) throws JSONException {
        return find("Packets", "AwbNo", awb == null ? null : awb.trim());
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        JSONArray rows = data.getJSONArray(list);
        for (int i = 0; value != null && i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString(key).equals(value)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static JSONArray one(JSONObject row) {
        return new JSONArray().put(row);
    }

    private static JSONArray res(String msg) throws JSONException {
        return one(new JSONObject().put("Res", msg));
    }

    private static JSONArray error(String msg) throws JSONException {
        return one(new JSONObject().put("Error", msg));
    }
}
