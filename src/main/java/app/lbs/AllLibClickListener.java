/*
 * On click, replaces the fragment's branch list with every row in the local store, then redraws
 * the map from it.
 */
package app.lbs;

import android.view.View;

// 「所有分館」：在地圖上顯示所有存下的分館
public class AllLibClickListener implements View.OnClickListener {
	public LbsMapFragment fragment;

	public AllLibClickListener(LbsMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.branches = new BranchStore(fragment.getActivity()).getBranches();
		fragment.loadMap();
	}
}
