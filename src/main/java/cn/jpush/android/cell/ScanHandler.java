/*
 * Drives the asynchronous scan of a LocationScanner on the handler's thread through message codes.
 * Code 1 resets the best cell sample and falls through into 2. Code 2 samples cell info every 600
 * ms while the state is SCANNING and keeps the highest-weighted sample. Code 5 stops that loop and
 * the timer, marks the scan complete, and pushes the best cell result and the current Wi-Fi
 * results into the scanner. Code 10 is a timer that runs only in INIT while the scanner is not
 * busy; it decides from cell-id changes whether to call startScan. Any other code is ignored.
 */
package cn.jpush.android.cell;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

final class ScanHandler extends Handler {

    /**
     * Set right after construction by LocationScanner; every branch dereferences it.
     */
    LocationScanner scanner;
    private float bestScore;
    private JSONArray bestResult;
    /**
     * Filled by the same five-position XOR scheme as the other classes, using this class's own
     * keys.
     */
    private static final String[] strings;

    // 解码字符串常量
    static {
        String[] encoded = {"", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 111;
                        break;
                    case 1:
                        key = 77;
                        break;
                    case 2:
                        key = 106;
                        break;
                    case 3:
                        key = 66;
                        break;
                    default:
                        key = 118;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    @Override
    public final void handleMessage(Message message) {

        // Messages are ignored once the scanner holds a different handler instance.
        if (scanner.handler != this) {
            return;
        }

        switch (message.what) {

            // 初始化最佳结果，然后继续执行case 2的扫描
            case 1: {

                bestResult = null;
                bestScore = Float.MIN_VALUE;
            }

            // 延迟触发基站扫描
            case 2: {
                // 只有在SCANNING状态才可以进行该方法
                if (scanner.state == LocationScanner.STATE_SCANNING) {
                    JSONArray jsonArray = scanner.cell.getCellInfo();
                    float weight = scanner.cell.getWeight();
                    if (jsonArray != null) {
                        // Strictly greater, so a later sample with an equal weight does not
                        // replace the earlier one.
                        if (weight > bestScore) {
                            bestResult = jsonArray;
                            bestScore = weight;
                        }
                    }

                    // 每600ms触发一次，此处在每次触发完成之后执行下一次延迟
                    sendEmptyMessageDelayed(2, 600L);
                }
                break;
            }

            // 收集扫描结果
            case 5: {
                if (scanner.state == LocationScanner.STATE_SCANNING) {
                    // Pending sampling and timer messages are removed so that neither loop
                    // continues after completion.
                    removeMessages(2);
                    removeMessages(10);
                    // The state is set before collecting, so a second message 5 finds COMPLETED
                    // and does nothing.
                    scanner.state = LocationScanner.STATE_COMPLETED;

                    if (scanner.cell.isGsm()) {
                        scanner.cell.getNeighborCellIds();
                    }

                    // Slot 0 holds the best cell sample and slot 1 the Wi-Fi results; slot 1 stays
                    // null without Wi-Fi.
                    JSONArray[] results = new JSONArray[2];
                    results[0] = bestResult;
                    if (scanner.wifi.hasWifi()) {
                        results[1] = scanner.wifi.scanResults();
                    }

                    // A null best sample leaves the scanner's previous cachedWifi untouched; the
                    // same holds for Wi-Fi below.
                    if (bestResult != null) {
                        new StringBuilder(ScanHandler.strings[2]).append(bestResult.toString());
                        Logger.debug();
                        scanner.setCachedWifi(bestResult);
                    }

                    if (results[1] != null) {
                        new StringBuilder(ScanHandler.strings[1]).append(results[1].toString());
                        Logger.debug();
                        scanner.setWifiResults(results[1]);
                    }

                    scanner.debugToast(ScanHandler.strings[3]);
                }
                return;
            }

            // 定位定时器
            case 10: {

                // Returning here without rescheduling ends the timer chain.
                if ((scanner.state != LocationScanner.STATE_INIT) || (scanner.busy)) {
                    return;
                }

                if (!scanner.cell.isGsm()) {

                    // 基站id与记录的不同时，retryDelay后再次检查
                    int cellId = scanner.cellId;
                    int baseStationId = scanner.cell.getBaseStationId();
                    boolean sameCell = false;

                    // Equal ids skip the retry and fall through to startScan at the bottom.
                    if (cellId == baseStationId) {
                        sameCell = true;
                    }
                    if (!sameCell) {
                        this.sendEmptyMessageDelayed(10, LocationScanner.retryDelay);
                        return;
                    }
                } else {

                    // 如果已知的id不存在就退出
                    if ((scanner.knownIds == null) || (scanner.knownIds.length == 0)) {
                        return;
                    }

                    // An empty neighbor array skips the comparison and falls through to startScan.
                    int[] neighborIds = scanner.cell.getNeighborCellIds();
                    if (neighborIds.length != 0) {

                        // 主基站不同时提示后扫描，相同时只比较邻区变化
                        if (scanner.knownIds[0] != neighborIds[0]) {
                            scanner.debugToast(ScanHandler.strings[0]);
                        } else {

                            // Only even indices hold ids, so each list needs about half the array
                            // length.
                            int knownCapacity = scanner.knownIds.length / 2;
                            ArrayList knownCellIdList = new ArrayList(knownCapacity);

                            ArrayList neighborCellIdList = new ArrayList(neighborIds.length / 2);

                            int knownLength = scanner.knownIds.length;

                            for (int index = 0; index < knownLength; index += 2) {
                                knownCellIdList.add(Integer.valueOf(scanner.knownIds[index]));
                            }

                            for (int index = 0; index < neighborIds.length; index += 2) {
                                neighborCellIdList.add(Integer.valueOf(neighborIds[index]));
                            }

                            int matchCount = 0;
                            Iterator iterator = knownCellIdList.iterator();
                            while (iterator.hasNext()) {
                                Integer integer = (Integer) iterator.next();
                                // Each known id is counted once per occurrence, so duplicates in
                                // knownIds can raise matchCount.
                                if (neighborCellIdList.contains(integer)) {
                                    matchCount++;
                                }
                            }

                            // 只在上次记录中出现的数目
                            int knownCount = knownCellIdList.size() - matchCount;

                            // 只在本次结果中出现的数目
                            int neighborCount = neighborCellIdList.size() - matchCount;

                            boolean changed = false;
                            // Example: known ids {A,B,C} and current {A,B,D,E} give match 2,
                            // knownCount 1 and neighborCount 2; since 1+2 > 2, the change is
                            // reported.
                            if (knownCount + neighborCount > matchCount) {
                                changed = true;
                            }

                            if (changed) {
                                StringBuilder stringBuilder = new StringBuilder().append(knownCount);
                                stringBuilder.append(ScanHandler.strings[5]);
                                stringBuilder.append(neighborCount);
                                stringBuilder.append(ScanHandler.strings[4]);
                                stringBuilder.append(matchCount);
                                String str = stringBuilder.toString();
                                scanner.debugToast(str);
                            }
                            // This branch returns without scanning whether or not a change was
                            // reported.
                            return;
                        }
                    }
                }

                // 开始扫描
                scanner.startScan();
                break;
            }

            default: {
                return;
            }
        }
    }
}
