/*
 * Reads the network provider's last known fix and keeps it on the fragment and its tracker. It
 * then moves the page marker through the page's locateAt function.
 */
package app.lbs;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;

// 「我的位置」：取得網路定位並標在地圖上
public class MyLocationClickListener implements View.OnClickListener {
	public LbsMapFragment fragment;

	public MyLocationClickListener(LbsMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		LocationManager locationManager = (LocationManager) fragment.getActivity().getSystemService(Context.LOCATION_SERVICE);
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			// The field is overwritten even when no fix is known, so lastLocation can become null
			// while the tracker keeps its older location. If the provider is off, nothing changes.
			fragment.lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (fragment.lastLocation != null) {
				fragment.locator.setLocation(fragment.lastLocation);
				// Double concatenation sends the coordinates as quoted strings, for example
				// locateAt('25.1','121.6').
				fragment.mapView.loadUrl("javascript:locateAt('" + fragment.lastLocation.getLatitude() + "','" + fragment.lastLocation.getLongitude() + "');");
			}
		}
	}
}
