// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry: a device stand-in. Once started it reports on the main thread
// the fix given by the system properties baidu.location.lat / baidu.location.lng / baidu.location.city, or no fix when they are not set;
// again every scan span (1000 ms or more) until stopped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			String lat = System.getProperty("baidu.location.lat"), lng = System.getProperty("baidu.location.lng");
			BDLocation location = lat != null && lng != null
					? new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(lat), Double.parseDouble(lng), System.getProperty("baidu.location.city"))
					: new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null);
			if (option.scanSpan >= 1000)
				main.postDelayed(this, option.scanSpan);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(location);
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			main.post(report);
		}
	}

	public void stop() {
		started = false;
		main.removeCallbacks(report);
	}
}
