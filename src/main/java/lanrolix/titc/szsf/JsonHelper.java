/*
 * Reads values from an org.json JSONObject by key without the exceptions of the plain getters for
 * missing keys. Every getter except getJSONObject reads the field as text through optString and
 * treats the text "null", in any letter case, as absent. The numeric and boolean getters also
 * treat an empty value as absent and then return the caller's default; otherwise they parse the
 * text, and the numeric ones let a malformed value throw NumberFormatException.
 */
package lanrolix.titc.szsf;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonHelper {

    private final static String STR_NULL = "null";
    
    private static Map<String, SimpleDateFormat> formatMap = new HashMap<String, SimpleDateFormat>();
    
    public static String getString(JSONObject json, String key) {
        // optString returns "" for a missing key, so only a "null" text becomes null here and a
        // missing key yields "".
        String str = json.optString(key);
        if (str != null && !STR_NULL.equals(str.toLowerCase()))
            return str;
        return null;
    }
    
    public static JSONObject getJSONObject(JSONObject json, String key, JSONObject dv) {
		// Only an actual nested object is returned; a missing key or a value of another type gives
		// dv.
		JSONObject obj = json.optJSONObject(key);
		if (obj != null)
			return obj;
		return dv;
	}

    public static int getInt(JSONObject json, String key, int dv) {
        String str = json.optString(key);
        // Because the text is parsed, a value such as 3.5 or "abc" throws NumberFormatException
        // instead of returning dv.
        if (str != null && !"".equals(str) && !STR_NULL.equals(str.toLowerCase()))
            return Integer.parseInt(str);
        return dv;

    }

    public static long getLong(JSONObject json, String key, long dv) {
        String str = json.optString(key);
        // Same rule as getInt; a number outside the long range also throws.
        if (str != null && !"".equals(str) && !STR_NULL.equals(str.toLowerCase()))
            return Long.parseLong(str);
        return dv;
    }

    public static float getFloat(JSONObject json, String key, float dv) {
        String str = json.optString(key);
        if (str != null && !"".equals(str) && !STR_NULL.equals(str.toLowerCase()))
            return Float.parseFloat(str);
        return dv;

    }

    public static double getDouble(JSONObject json, String key, double dv) {
        String str = json.optString(key);
        if (str != null && !"".equals(str) && !STR_NULL.equals(str.toLowerCase()))
            return Double.parseDouble(str);
        return dv;

    }

    public static boolean getBoolean(JSONObject json, String key, boolean dv) {
        String str = json.optString(key);
        if (str != null && !"".equals(str) && !STR_NULL.equals(str.toLowerCase())) {
            // "0" and "1" are mapped first; any other text is true only if it equals "true"
            // ignoring case, so "yes" gives false, not dv.
            if("0".equals(str))
                return false;
            else if("1".equals(str))
                return true;
            else
                return Boolean.valueOf(str);
        }
        return dv;

    }

    public static String[] getStringArray(JSONObject json, String key, String regularExpression) {
    	String str = json.optString(key);
        // A missing key reads as "", which splits into a one-element array holding "", not null;
        // the argument is a regular expression, so "." or "|" must be escaped.
        if (str != null && !STR_NULL.equals(str.toLowerCase()))
            return str.split(regularExpression);
        return null;
    }
}
