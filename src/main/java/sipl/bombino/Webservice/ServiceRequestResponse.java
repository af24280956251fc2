package sipl.bombino.Webservice;

import android.content.Context;

import com.sipl.bombino.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Blocking calls to the company's server (callers run them off the UI thread). A call is an HTTP
 * POST to the base URL of the string resource service_url plus the web method, with the procedure
 * name and its parameters as form fields; the reply body (a JSON array text) is returned as is.
 */
public class ServiceRequestResponse {
    private static final int TIMEOUT = 15000;

    /**
     * Calls procedure proc with names[i] = values[i] (and imageNames[i] = imageValues[i]); method
     * null means "Request". Returns onFail itself (that very instance) when the call fails.
     */
    public static String getJSONString(String proc, String[] names, String[] values, String[] imageNames,
                                       String[] imageValues, String a6, String method, String onFail, String a9,
                                       Context context) {
        StringBuilder body = new StringBuilder();
        try {
            addField(body, "Proc", proc);
            addFields(body, names, values);
            addFields(body, imageNames, imageValues);
            String reply = post(context, method == null ? "Request" : method, body.toString());
            return reply == null ? onFail : reply;
        } catch (Exception e) {
            return onFail;
        }
    }

    /** Login check: fields Proc, @ECode, @Password, @Version; "" when the call fails. */
    public static String getJSONStringLogin(String proc, String userId, String password, String method,
                                            String version, Context context) {
        return getJSONString(proc, new String[]{"@ECode", "@Password", "@Version"},
                new String[]{userId, password, version}, null, null, null, method, "", null, context);
    }

    private static void addFields(StringBuilder body, String[] names, String[] values) throws Exception {
        if (names == null) {
            return;
        }
        for (int i = 0; i < names.length; i++) {
            addField(body, names[i], values != null && i < values.length ? values[i] : "");
        }
    }

    private static void addField(StringBuilder body, String name, String value) throws Exception {
        if (body.length() > 0) {
            body.append('&');
        }
        body.append(URLEncoder.encode(name, "UTF-8")).append('=')
                .append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    /** Posts the form; returns the body of a 200 reply, else null. */
    private static String post(Context context, String method, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(context.getString(R.string.service_url) + method).openConnection();
        try {
            con.setConnectTimeout(TIMEOUT);
            con.setReadTimeout(TIMEOUT);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] data = form.getBytes("UTF-8");
            con.setFixedLengthStreamingMode(data.length);
            OutputStream out = con.getOutputStream();
            out.write(data);
            out.close();
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = con.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            con.disconnect();
        }
    }
}
