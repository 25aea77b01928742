/*
 * Works out which branch's info window to open from the fragment's selection and the bridge's
 * list, then hands that index to the bridge.
 */
package app.lbs;

import android.view.View;

// 「本館」：顯示目前分館的資訊視窗（有選定分館時為它，否則為第一個）
public class CurrentLibClickListener implements View.OnClickListener {
	public LbsMapFragment fragment;

	public CurrentLibClickListener(LbsMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// The loop does not stop at a match, so if ids repeat the last one wins. With no
		// selection, no list or no match, the index stays 0.
		int index = 0;
		if (fragment.selectedBranch != null && fragment.bridge.branchList != null) {
			for (int i = 0; i < fragment.bridge.branchList.size(); i++) {
				BranchInfo branch = fragment.bridge.branchList.get(i);
				if (branch != null && fragment.selectedBranch.keepSiteId.equals(branch.keepSiteId))
					index = i;
			}
		}
		fragment.bridge.showParkingDetial(index);
	}
}
