// Stand-in for the Baidu location SDK's LocationClient: a device that reports the fix named in stubs/data/baidu.json to its listeners, later, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.StandInData;

import java.util.ArrayList;
import java.util.List;

/**
 * start() posts the first fix to the main looper; with a scan span of 1000 ms or more a fix
 * follows every span until stop(). The address fields are filled only when the option asks for
 * the address, the direction only when it asks for the device direction. With no fix in the data
 * file nothing is reported.
 */
public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final List<BDNotifyListener> notifyListeners = new ArrayList<BDNotifyListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fixTask = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			report();
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored, since no location service is started behind this client.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerNotify(BDNotifyListener listener) {
		if (!notifyListeners.contains(listener)) {
			notifyListeners.add(listener);
		}
	}

	public void removeNotifyEvent(BDNotifyListener listener) {
		notifyListeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(fixTask);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fixTask);
	}

	private void report() {
		StandInData.Fix fix = StandInData.get().fix;
		if (fix == null) {
			return;
		}
		boolean address = option.isNeedAddress;
		// Coordinates come straight from the data file with no conversion. Any type other than
		// "gps" is reported as a network fix.
		BDLocation location = new BDLocation(
				"gps".equals(fix.type) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
				fix.lat, fix.lng, fix.radius, option.needDeviceDirect ? fix.direction : 0,
				address ? fix.addr : null, address ? fix.province : null, address ? fix.city : null,
				address ? fix.district : null);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
		for (BDNotifyListener n : new ArrayList<BDNotifyListener>(notifyListeners)) {
			if (!n.placeSet) {
				continue;
			}
			double distance = StandInData.distance(fix.lat, fix.lng, n.latitude, n.longitude);
			boolean inside = distance <= n.radius;
			if (inside && !n.inside) {
				n.onNotify(location, (float) distance);
			}
			n.inside = inside;
		}
	}
}
