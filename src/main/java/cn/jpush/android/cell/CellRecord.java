/*
 * Holds the identifiers of one cell and renders them as text through the FORMAT pattern;
 * toJsonArray parses that text back into a one-object JSON array. The static block builds FORMAT
 * once with the same XOR scheme CellCollector uses, but with its own five-value key.
 */
package cn.jpush.android.cell;

import cn.jpush.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellRecord {
    private int cellId;
    private int mcc;
    private double latitude;
    private double longitude;
    private int systemId; // sid
    private int networkId; // nid
    private String type;
    /**
     * Filled by the static block. toString passes seven arguments to it, so its specifiers must
     * match that order and those types.
     */
    private static final String FORMAT;

    static {
        // XOR every character with a repeating five-value key
        char[] chars = "".toCharArray();
        int length = chars.length;
        int i = 0;
        // Each character at position i is XORed with the key picked by i % 5.
        while (length > i) {
            int xk;
            switch (i % 5) {
                case 0:
                    xk = 0x36;
                    break;
                case 1:
                    xk = 0x2f;
                    break;
                case 2:
                    xk = 0x66;
                    break;
                case 3:
                    xk = 0x65;
                    break;
                default:
                    xk = 0x72;
            }
            chars[i] = (char) (chars[i] ^ xk);
            i++;
        }
        FORMAT = new String(chars).intern();
    }

    /**
     * @return The cell id
     */
    public final int getCellId() {
        return cellId;
    }

    /**
     * @param cellId The cell id
     */
    public final void setCellId(final int cellId) {
        this.cellId = cellId;
    }

    /**
     * @param type The type of the cell
     */
    public final void setType(final String type) {
        this.type = type;
    }

    /**
     * @return The Json array object of the cell
     */
    public final JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        try {
            // Relies on toString producing JSON object text. If that text does not parse, the
            // error is logged and null is returned rather than an empty array.
            JSONObject jsonObject = new JSONObject(this.toString());
            jsonArray.put(jsonObject);
        } catch (final JSONException e) {
            CellRecord.class.getSimpleName();
            e.getMessage();
            Logger.error();
            jsonArray = null;
        }
        return jsonArray;
    }

    /**
     * @param mcc The mcc of the cell
     */
    public final void setMcc(final int mcc) {
        this.mcc = mcc;
    }

    public final void setSystemId(final int sid) {
        this.systemId = sid;
    }

    public final void setNetworkId(final int nid) {
        this.networkId = nid;
    }

    @Override
    public String toString() {
        String str = "";
        try {
            // Arguments go in the order cellId, mcc, networkId, systemId, type, latitude,
            // longitude. A formatting failure is caught and the empty string is returned, which
            // toJsonArray then cannot parse.
            str = String.format(FORMAT,
                cellId,
                mcc,
                networkId,
                systemId,
                type,
                latitude,
                longitude);
        } catch (final Exception e) {
            return str;
        }

        return str;
    }
}
