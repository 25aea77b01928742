/*
 * List adapter that shows each branch's name, address and distance from the device. The
 * constructor seeds its own LocationTracker with the last known network location; the map fragment
 * then fills branches with distances already computed and sorted, and getView formats each
 * distance in metres or kilometres.
 */
package app.lbs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

public class DistanceBranchAdapter extends BaseAdapter {
	public List<BranchInfo> branches;
	public LayoutInflater inflater;
	public Context context;

	// lv要呈現「距離」，需要自己的GPS
	public LocationTracker locator;
	/**
	 * Stays null when no network location is known; the fragment then leaves every distance at 0.
	 */
	public Location lastLocation = null;

	public DistanceBranchAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);
		context = ctx;
		locator = new LocationTracker(ctx);
		// location service
		LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (lastLocation != null)
			locator.setLocation(lastLocation);
	}

	@Override
	public int getCount() {
		if (branches != null)
			return branches.size();
		else
			return 0;
	}

	/**
	 * Returns null, so positions can't be mapped back to branches through the adapter.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A fresh row is inflated on every call, so the two TextViews added below never accumulate on
	 * a reused row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.lp_hylib_lbs_list_item, null);

		if (branches != null) {
			BranchInfo branch = branches.get(position);

			// 塞field
			LinearLayout ll = row.findViewById(R.id.descript);

			TextView tvTitle = new TextView(context);
			tvTitle.setText(branch.name);
			tvTitle.setTextColor(Color.parseColor("#000000"));
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getInteger(R.integer.lib_list_title));
			tvTitle.setTypeface(null, Typeface.BOLD);
			tvTitle.getPaint().setFakeBoldText(true);

			ll.addView(tvTitle);

			TextView tvAddress = new TextView(context);
			tvAddress.setText(branch.address);
			tvAddress.setTextColor(Color.GRAY);
			tvAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getInteger(R.integer.lib_list_normal));

			ll.addView(tvAddress);

			// 顯示距離
			TextView distanceTV = row.findViewById(R.id.lbs_dis_tv);
			// distance is in metres. Above 10000 whole kilometres are shown, from 1000 to 10000
			// one decimal, below that whole metres: 12345 gives 12 km, 2345 gives 2.3 km, exactly
			// 10000 gives 10.0 km, and 850 gives 850 m.
			if (branch.distance > (10 * 1000))
				distanceTV.setText("距" + new DecimalFormat("#").format(branch.distance / 1000) + "公里");
			else if (branch.distance >= 1000)
				distanceTV.setText("距" + new DecimalFormat("#.0").format(branch.distance / 1000) + "公里");
			else
				distanceTV.setText("距" + new DecimalFormat("#").format(branch.distance) + "公尺");
			distanceTV.setGravity(Gravity.CENTER);

			distanceTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getInteger(R.integer.lib_list_count));

		}

		return row;
	}

}
