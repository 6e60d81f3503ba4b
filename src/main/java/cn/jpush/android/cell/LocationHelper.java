/*
 * Keeps the latest position fix obtained from Android's LocationManager and exposes it as public
 * coordinates, a formatted text and the time it was stored. requestLocation picks the best enabled
 * provider and seeds the state from that provider's last known location. It then registers the
 * listener, which was built with this helper, for further updates. updateLocation is where
 * coordinates, time and text are written, and a null location or a formatting failure leaves an
 * empty text. stopLocation unregisters that same listener, so the start and stop calls are meant
 * to be paired.
 */
package cn.jpush.android.cell;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import cn.jpush.android.util.Logger;

public final class LocationHelper {

    /**
     * Created once per helper, so the instance registered in requestLocation is the same one
     * removed in stopLocation.
     */
    private final LocationListener listener = new GpsLocationListener(this);
    private Context context;
    private LocationManager manager;
    private Location lastLocation;
    /**
     * The coordinates stay 0.0 until updateLocation first accepts a non-null location.
     */
    public double latitude;
    public double longitude;
    /**
     * Null until updateLocation runs; set to "" after a null location or a formatting exception.
     */
    private String locationText;
    private static final String[] strings;
    /**
     * Wall-clock millis at which updateLocation stored a fix, not the fix's own timestamp; it
     * stays 0 before the first fix.
     */
    private long fixTime;

    // 解码字符串常量
    static {
        // Each character is XORed with a key picked by its position modulo 5, so the key pattern
        // repeats every five characters; entries are read elsewhere by index, so their order
        // matters.
        String[] encoded = {"", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 70;
                        break;
                    case 2:
                        key = 55;
                        break;
                    case 3:
                        key = 37;
                        break;
                    default:
                        key = 39;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public LocationHelper(Context context) {
        this.context = context;
        // The service name comes from table entry 3; isLocationEnabled guards against a null
        // manager, while requestLocation relies on its catch-all handler.
        this.manager = (LocationManager) this.context.getSystemService(LocationHelper.strings[3]);
    }

    final void updateLocation(Location location) {
        if (location != null) {
            try {
                this.latitude = location.getLatitude();
                this.longitude = location.getLongitude();
                // The coordinates and time are written before formatting, so if String.format
                // throws they keep the new values while the text falls back to "".
                this.fixTime = System.currentTimeMillis();
                // The pattern from table entry 4 receives five values in order: latitude,
                // longitude, altitude, bearing and accuracy.
                this.locationText = String.format(LocationHelper.strings[4], this.latitude, this.longitude, location.getAltitude(), location.getBearing(), location.getAccuracy());
                return;
            } catch (Exception e) {
                e.getMessage();
                Logger.error();
            }
        }
        // Reached for a null location or after a caught exception; a successful update returns
        // early.
        locationText = "";
    }

    public final boolean isLocationEnabled() {
        boolean result = false;

        try {
            if (manager != null) {
                // The || operators stop at the first enabled provider (entries 2, 0, then 1);
                // exceptions other than the two caught ones propagate to the caller.
                if ((manager.isProviderEnabled(LocationHelper.strings[2])) || (manager.isProviderEnabled(LocationHelper.strings[0])) || (manager.isProviderEnabled(LocationHelper.strings[1]))) {
                    result = true;
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Logger.warn();
        }

        return result;
    }

    public final void requestLocation() {
        try {
            // These criteria ask for fine accuracy at low power, allow cost, and do not require
            // altitude or bearing.
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_FINE);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false);
            criteria.setCostAllowed(true);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            // With enabledOnly set to true, a disabled provider is never returned, and null means
            // nothing is requested or registered.
            String provider = manager.getBestProvider(criteria, true);

            if (provider != null) {
                // The cached fix gives an immediate value before the first listener callback.
                lastLocation = manager.getLastKnownLocation(provider);
                if (lastLocation != null) {
                    updateLocation(lastLocation);
                }
                // Updates are asked for at least 2000 ms apart and only after at least 10 m of
                // movement.
                manager.requestLocationUpdates(provider, 2000L, 10.0F, this.listener);
            }
        } catch (SecurityException e1) {
            // A SecurityException means the location permission was refused; the generic catch
            // also covers a null manager.
            Logger.warn();
        } catch (Exception e2) {
            Logger.warn();
        }
    }

    public final void stopLocation() {
        try {
            if (listener != null) {
                // Any failure here is only printed, so callers of stopLocation never see an
                // exception.
                manager.removeUpdates(listener);
            } else {
                Logger.warn();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final String getLocationText() {
        return locationText;
    }

    public final long getFixTime() {
        return fixTime;
    }
}
