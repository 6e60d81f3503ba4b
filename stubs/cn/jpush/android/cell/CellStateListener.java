// Stand-in for the push SDK's phone state listener (no registry serves the SDK): keeps the signal
// strength of the serving cell in its CellCollector.
package cn.jpush.android.cell;

import android.telephony.PhoneStateListener;

@SuppressWarnings("deprecation")
final class CellStateListener extends PhoneStateListener {

	private final CellCollector collector;

	CellStateListener(CellCollector collector) {
		this.collector = collector;
	}

	@Override
	public void onSignalStrengthChanged(int asu) {
		collector.rssi = asu;
	}
}
