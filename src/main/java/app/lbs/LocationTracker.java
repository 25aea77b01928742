/*
 * Holds the last location it was given and measures the straight-line distance from there in
 * kilometres.
 */
package app.lbs;

import android.content.Context;
import android.location.Location;

// 記住目前位置，計算到某點的距離
public class LocationTracker {
	public Location location;

	public LocationTracker(Context context) {
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	// 公里
	public double distanceTo(double latitude, double longitude) {
		float[] results = new float[1];
		// setLocation must first have been called with a location. distanceBetween writes metres
		// into results[0], so 454 m comes back as 0.454.
		Location.distanceBetween(location.getLatitude(), location.getLongitude(), latitude, longitude, results);
		return results[0] / 1000.0;
	}
}
