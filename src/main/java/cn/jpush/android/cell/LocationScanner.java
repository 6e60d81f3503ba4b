/*
 * Gathers cell information, Wi-Fi scan results and location text for a subclass, which receives
 * them through onScanComplete. There are two paths. startLocating takes a one-shot snapshot in the
 * calling thread, checking each permission before reading each source. startScan drives an
 * asynchronous scan: ScanHandler samples cell info every 600 ms while the state is SCANNING, and
 * message 5 then stores the results and sets COMPLETED. WifiScanReceiver reacts to broadcasts by
 * rescheduling that message or by finishing the one-shot path. The handler and the receiver read
 * and write the package-private fields directly, and this code never moves state from COMPLETED
 * back to INIT.
 */
package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.util.AndroidUtils;
import cn.jpush.android.util.Logger;

import java.util.Date;

import org.json.JSONArray;

public abstract class LocationScanner {

    private static final String[] strings;
    /**
     * 基站id与记录不同时，再次检查前的延迟（毫秒）
     */
    public static int retryDelay = 15000;
    /**
     * wifi状态准备就绪
     */
    protected boolean resultReady;
    /**
     * When false, startScan with Wi-Fi off and immediate set collects results after a fixed 8 s
     * instead of waiting for Wi-Fi.
     */
    public static boolean enabled = true;
    /**
     * Gates debugToast; while it is false, nothing is shown.
     */
    static boolean debug = false;
    /**
     * android上下文
     */
    Context context;
    /**
     * 基站信息收集器
     */
    CellCollector cell;
    /**
     * Compared by ScanHandler message 10 with the current base station id on non-GSM networks.
     */
    int cellId;
    /**
     * wifi工具对象
     */
    WifiHelper wifi;
    /**
     * 该工具的标识
     */
    public String tag;
    /**
     * wifi是否可用
     */
    private boolean hasWifi;
    /**
     * wifi关闭时是否等待其开启
     */
    private boolean immediate = false;
    /**
     * 位置帮助类
     */
    private LocationHelper location;
    /**
     * Read only in the final check of startLocating, where true suppresses the callback.
     */
    private boolean listening = false;
    /**
     * 地理位置
     */
    private String locationText;
    private final Date createdAt = new Date();

    /**
     * Holds one of STATE_INIT, STATE_SCANNING or STATE_COMPLETED; startScan only proceeds from
     * STATE_INIT.
     */
    int state;
    /**
     * 状态为等待扫描
     */
    static final int STATE_INIT = 1;
    /**
     * 状态为正在扫描
     */
    static final int STATE_SCANNING = 2;
    /**
     * 状态为扫描完成
     */
    static final int STATE_COMPLETED = 3;

    /**
     * When false, startLocating ends with onScanComplete, and WifiScanReceiver takes its one-shot
     * branch.
     */
    boolean autoScan = false;
    /**
     * Guards startLocating against re-entry until stop clears it.
     */
    private boolean running = false;

    /**
     * Read by ScanHandler as pairs: even indices are cell ids, and index 0 is the main cell.
     */
    int[] knownIds;
    private int retryCount;

    /**
     * 扫描流程的消息处理
     */
    ScanHandler handler;

    /**
     * 基础基站信息
     */
    private JSONArray cachedWifi;

    JSONArray wifiResults;

    /**
     * While true, ScanHandler message 10 does nothing; WifiScanReceiver clears it.
     */
    boolean busy;

    /**
     * 等待扫描
     */
    boolean pendingScan;

    /**
     * Set only in startScan's Wi-Fi-off, immediate path; WifiScanReceiver measures its 4 s
     * threshold from it.
     */
    long scanStartTime;
    /**
     * wifi扫描监听
     *
     * @see WifiScanReceiver
     */
    final BroadcastReceiver wifiReceiver = new WifiScanReceiver(this);

    // 解码字符串常量
    static {
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 45;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 54;
                        break;
                    case 3:
                        key = 13;
                        break;
                    default:
                        key = 14;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    private LocationScanner(Context context) {
        // Only the application context is kept, but the collaborators below receive the context as
        // passed.
        this.context = context.getApplicationContext();
        this.cell = new CellCollector(context);
        this.wifi = new WifiHelper(context);
        this.location = new LocationHelper(context);
        this.handler = new ScanHandler();
        // The back-reference must exist before any message arrives, because handleMessage
        // dereferences scanner.
        this.handler.scanner = this;
        this.state = STATE_INIT;
    }

    private LocationScanner(Context context, String tag) {
        this(context);
        // A null or empty tag falls back to table entry 0.
        if (tag == null || "".equals(tag)) {
            this.tag = LocationScanner.strings[0];
        } else {
            this.tag = tag;
        }
    }

    private LocationScanner(Context context, String tag, boolean autoScan) {
        this(context, tag);
        this.autoScan = autoScan;
    }

    /**
     * The only public constructor; it chains through the three private ones and sets immediate
     * last.
     */
    public LocationScanner(Context context, String tag, boolean autoScan, boolean immediate) {
        this(context, tag, autoScan);
        this.immediate = immediate;
    }

    /**
     * 调试模式下弹出提示
     */
    void debugToast(Object message) {
        if (debug) {
            // The message must be non-null because toString is called on it.
            message.toString();
            Logger.verbose();
            String text = String.valueOf(message);
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    static boolean hasPermissions(Context context) {
        // All four permissions (table entries 3, 1, 2, 4) are required, and && stops at the first
        // one missing.
        return (AndroidUtils.hasPermission(context, LocationScanner.strings[3])) && (AndroidUtils.hasPermission(context, LocationScanner.strings[1])) && (AndroidUtils.hasPermission(context, LocationScanner.strings[2])) && (AndroidUtils.hasPermission(context, LocationScanner.strings[4]));
    }

    public final String getLocationText() {
        String str = location.getLocationText();
        // Null before the helper's first fix is mapped to "" so callers need no null check.
        if (null == str) {
            return "";
        }

        return str;
    }

    public final void setCachedWifi(JSONArray wifi) {
        this.cachedWifi = wifi;
    }

    public final JSONArray getCachedWifi() {
        // Without permission 3 the result is null; on CDMA fresh cell JSON is returned instead of
        // the stored array.
        if (!AndroidUtils.hasPermission(this.context, LocationScanner.strings[3])) {

            return null;
        }

        if (cell.isCdma()) {
            return cell.getCellJson();
        }

        return cachedWifi;
    }

    public final void setWifiResults(JSONArray jsonArray) {
        this.wifiResults = jsonArray;
    }

    public final JSONArray getWifiResults() {
        return this.wifiResults;
    }

    public abstract void onScanComplete();

    /**
     * 扫描wifi信息
     */
    public final void startScan() {
        // Any state other than INIT makes this a no-op, so once a scan has completed, later calls
        // do nothing.
        if (state != STATE_INIT) {
            return;
        }

        CellLocation.requestLocationUpdate();
        this.state = STATE_SCANNING;
        // Message 1 resets the best cell sample and starts the 600 ms sampling loop in
        // ScanHandler.
        this.handler.sendEmptyMessage(1);

        if (wifi.getWifiManager().isWifiEnabled()) {

            // This branch schedules no collection itself; WifiScanReceiver sends message 5 when a
            // matching broadcast arrives during SCANNING.
            wifi.getWifiManager().startScan();
            pendingScan = false;
        } else {

            if (!immediate) {

                // 不等待wifi开启，直接收集结果
                handler.sendEmptyMessageDelayed(5, 0L);
                return;
            }

            // The timestamp is taken only when the code may wait for Wi-Fi, which is what the
            // receiver's 4 s rule compares against.
            this.scanStartTime = System.currentTimeMillis();
            if (!LocationScanner.enabled) {

                // 8秒后收集结果
                this.handler.sendEmptyMessageDelayed(5, 8000L);
                return;
            }

            // This marks a wait for Wi-Fi to come up; WifiScanReceiver then sets resultReady and
            // clears busy.
            this.pendingScan = true;
        }
    }

    public final void startLocating() {
        if (this.running) {
            return;
        }

        this.running = true;
        // Forcing autoScan false means the closing check depends only on listening.
        this.immediate = false;
        this.autoScan = false;

        if (AndroidUtils.hasPermission(this.context, LocationScanner.strings[3])) {

            // 获取基站信息
            cachedWifi = cell.getCellInfo();
        } else {
            Logger.warn();
            cachedWifi = null;
        }

        // 检查Wi-Fi状态
        if (!AndroidUtils.hasPermission(this.context, LocationScanner.strings[1])) {
            Logger.warn();
            wifiResults = null;
        } else if (!hasPermissions(this.context) && !AndroidUtils.isWifiAccessAllowed(this.context)) {
            wifiResults = null;
        } else {
            hasWifi = wifi.hasWifi();

            if (!hasWifi) {
                wifiResults = null;
            } else {

                // 获取Wi-Fi信息
                wifiResults = wifi.scanResults();
            }
        }

        // 检查位置更新
        if (!AndroidUtils.hasPermission(this.context, LocationScanner.strings[4])) {
            Logger.warn();
            locationText = "";
        } else if (location.isLocationEnabled()) {
            location.requestLocation();
            // A fix is taken only if its text is non-empty and was stored less than 30 s ago, for
            // example stored at 10,000 ms and checked at 35,000 ms gives 25,000 < 30,000. If the
            // test fails, locationText keeps its earlier value.
            if (("" != location.getLocationText()) && (location.getLocationText() != null) && (System.currentTimeMillis() - location.getFixTime() < 30000L)) {
                retryCount = 0;
                locationText = location.getLocationText();
            }
        } else {
            locationText = "";
        }


        if ((!this.listening) && (!this.autoScan)) {
            // 执行回调
            onScanComplete();
        }
    }

    public final void stop() {
        // Clearing running lets a later startLocating run again.
        running = false;

        // updates are removed even when the providers were switched off after they were asked for
        if (AndroidUtils.hasPermission(this.context, LocationScanner.strings[4])) {
            location.stopLocation();
        }
    }

}
