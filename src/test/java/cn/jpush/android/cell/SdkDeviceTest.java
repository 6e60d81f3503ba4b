/*
 * Robolectric tests for the SDK's cell, location and scanning classes. setUp gives the shadow
 * TelephonyManager a CDMA cell location, and the helpers grant permissions and fake a wifi state
 * with one scan result, so each test controls what the classes can see. The tests check what
 * CellCollector, CellRecord and LocationHelper return. They also check how LocationScanner's
 * startLocating and startScan move to completion, counting onScanComplete calls in a subclass.
 */
package cn.jpush.android.cell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;

import java.util.Collections;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

/**
 * Cell information, location and the cell and wifi scan. Their string tables are empty,
 * so the system service and permission names they ask for are empty too: that is what they compute
 * from here.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkDeviceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CdmaCellLocation cell = new CdmaCellLocation();
        // A CDMA cell with base station id 42; the collector still reports base station 0 below.
        cell.setCellLocationData(42, 100, 200, 7, 8);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
    }

    private void grantAll() {
        // The empty permission name is granted alongside the real permissions.
        shadowOf(app).grantPermissions("", Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void wifiWithOneNetwork(boolean enabled) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(enabled);
        // A single network named "home", at level -50 and frequency 2412.
        shadowOf(wifi).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "", -50, 2412)));
    }

    @Test
    public void cellCollectorAsksForTheEmptyServiceNameAndFindsNoCell() {
        grantAll();
        CellCollector collector = new CellCollector(app);
        assertNull(collector.getCellInfo());
        assertNull(collector.getCellJson());
        assertArrayEquals(new int[0], collector.getNeighborCellIds());
        assertFalse(collector.isCdma());
        assertFalse(collector.isGsm());
        assertEquals(0, collector.getBaseStationId());
        // The weight is pinned to this exact value even though no cell is found.
        assertEquals(1.0653532E09F, collector.getWeight(), 0f);

        CellRecord record = new CellRecord();
        record.setCellId(42);
        // A record with only a cell id set prints as empty text and gives no JSON array.
        assertEquals("", record.toString());
        assertNull(record.toJsonArray());
    }

    @Test
    public void locationHelperTakesItsFixFromTheListener() {
        LocationHelper helper = new LocationHelper(app);
        assertFalse(helper.isLocationEnabled());
        helper.requestLocation();
        Location fix = new Location("gps");
        fix.setLatitude(29.65);
        fix.setLongitude(91.1);
        long before = System.currentTimeMillis();
        // The location passes through a GpsLocationListener built for the helper, which copies the
        // latitude and longitude into the helper's fields and stamps a time no earlier than
        // before.
        new GpsLocationListener(helper).onLocationChanged(fix);
        assertEquals(29.65, helper.latitude, 0.0);
        assertEquals(91.1, helper.longitude, 0.0);
        assertTrue(helper.getFixTime() >= before);
        assertEquals("", helper.getLocationText());
        helper.stopLocation();
    }

    /**
     * Counts onScanComplete calls so the tests can see how many runs finished; the super call
     * passes tag "test", the autoScan flag and false.
     */
    private static class Scanner extends LocationScanner {
        int completed;

        Scanner(Context context, boolean autoScan) {
            super(context, "test", autoScan, false);
        }

        @Override
        public void onScanComplete() {
            completed++;
        }
    }

    @Test
    public void startLocatingGathersWhatThePermissionsAllowAndCallsBack() throws Exception {
        wifiWithOneNetwork(true);
        // Without permissions, startLocating still completes exactly once, with no wifi results,
        // no cache and empty text.
        Scanner refused = new Scanner(app, false);
        refused.startLocating();
        assertEquals(1, refused.completed);
        assertNull(refused.getWifiResults());
        assertNull(refused.getCachedWifi());
        assertEquals("", refused.getLocationText());

        grantAll();
        Scanner allowed = new Scanner(app, false);
        allowed.startLocating();
        // A second startLocating call on the same scanner adds no further completion.
        allowed.startLocating();
        assertEquals(1, allowed.completed);
        JSONArray wifi = allowed.getWifiResults();
        assertEquals("00:11:22:33:44:55", wifi.getJSONObject(0).getString("bssid"));
        assertNull(allowed.getCachedWifi());
        allowed.stop();
    }

    @Test
    public void startScanSamplesTheCellWhileScanningAndCollectsTheResult() throws Exception {
        grantAll();
        // With wifi disabled, startScan reaches STATE_COMPLETED once the looper idles, and there
        // are no wifi results.
        wifiWithOneNetwork(false);
        Scanner withoutWifi = new Scanner(app, false);
        withoutWifi.startScan();
        ShadowLooper.idleMainLooper();
        assertEquals(LocationScanner.STATE_COMPLETED, withoutWifi.state);
        assertNull(withoutWifi.getWifiResults());

        wifiWithOneNetwork(true);
        Scanner scanner = new Scanner(app, true);
        scanner.startScan();
        ShadowLooper.idleMainLooper();
        // With wifi on, the scanner stays in STATE_SCANNING and keeps message 2 queued on its
        // handler, and the message is still queued after 600 ms of looper time.
        assertEquals(LocationScanner.STATE_SCANNING, scanner.state);
        assertTrue(scanner.handler.hasMessages(2));
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(scanner.handler.hasMessages(2));

        // Calling wifiReceiver.onReceive directly with an empty-action intent, then running 4000
        // ms of looper time, ends the scan: the state is completed, message 2 is no longer queued
        // and the fake network's SSID appears in the results.
        scanner.wifiReceiver.onReceive(app, new Intent(""));
        ShadowLooper.idleMainLooper(4000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(LocationScanner.STATE_COMPLETED, scanner.state);
        assertFalse(scanner.handler.hasMessages(2));
        assertEquals("home", scanner.getWifiResults().getJSONObject(0).getString("ssid"));
    }
}
