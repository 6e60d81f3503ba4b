/*
 * Handles broadcasts for the LocationScanner that owns it. When the owner is not auto-scanning or
 * lacks the permissions, it runs a one-shot path. That path waits for an int extra equal to 3,
 * asks for a Wi-Fi scan, stores the results, unregisters itself and calls onScanComplete.
 * Otherwise it acts only while the owner is SCANNING. One action reschedules collection message 5,
 * and another action, while pendingScan is set and the extra equals 2, sets resultReady and clears
 * busy.
 */
package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import cn.jpush.android.util.Logger;

final class WifiScanReceiver extends BroadcastReceiver {

    final LocationScanner owner;
    private static final String[] strings;

    // 解码字符串常量
    static {
        String[] encoded = {"", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 19;
                        break;
                    case 1:
                        key = 108;
                        break;
                    case 2:
                        key = 112;
                        break;
                    case 3:
                        key = 13;
                        break;
                    default:
                        key = 79;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    WifiScanReceiver(LocationScanner owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (!owner.autoScan || !LocationScanner.hasPermissions(owner.context)) {
            // 非自动扫描或缺少权限时
            int extra = intent.getIntExtra(WifiScanReceiver.strings[2], 4);
            if (extra != 3) {
                return;
            }

            WifiManager manager = owner.wifi.getWifiManager();
            boolean isSuccess = false;

            if (manager != null) {
                // A null manager or a rejected scan request leaves isSuccess false, and nothing is
                // stored.
                isSuccess = manager.startScan();
            }

            if (isSuccess) {
                try {
                    owner.wifiResults = owner.wifi.scanResults();
                    // Unregistering makes this path run at most once; unregistering a receiver
                    // that is not registered throws, which the catch absorbs.
                    owner.context.unregisterReceiver(owner.wifiReceiver);
                    // autoScan can still be true here when only permissions were missing, and then
                    // no callback is made.
                    if (!owner.autoScan) {
                        owner.onScanComplete();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }

        if (owner.state != LocationScanner.STATE_SCANNING) {
            return;
        }
        String action;
        if (WifiScanReceiver.strings[1].equals(intent.getAction())) {
            // The pending message 5 is dropped first, so at most one collection stays queued.
            owner.handler.removeMessages(5);

            // 扫描开始超过4秒时延迟4秒再收集结果，否则立即收集
            if (System.currentTimeMillis() - owner.scanStartTime > 4000L) {
                owner.handler.sendEmptyMessageDelayed(5, 4000L);
                return;
            }
            owner.handler.sendEmptyMessage(5);

        } else if (owner.pendingScan) {
            action = intent.getAction();

            if ((WifiScanReceiver.strings[0].equals(action)) && (intent.getIntExtra(WifiScanReceiver.strings[2], 4) == 2)) {
                owner.resultReady = true;
                // Clearing busy lets ScanHandler message 10 go on to its cell checks.
                owner.busy = false;
                Logger.verbose();
            }
        }

    }
}
