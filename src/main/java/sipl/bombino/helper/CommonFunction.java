package sipl.bombino.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Small shared checks.
 */
public class CommonFunction {

    /** True when the text parses as a JSON object or a JSON array. */
    public static boolean IsJSONValid(String text) {
        try {
            new JSONObject(text);
            return true;
        } catch (JSONException e) {
            try {
                new JSONArray(text);
                return true;
            } catch (JSONException e1) {
                return false;
            }
        }
    }
}
