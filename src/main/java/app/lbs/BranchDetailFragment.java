/*
 * Shows one branch's name, address, phone and opening hours, looked up in the local store by the
 * keepSiteId string argument and shown with Chinese labels.
 */
package app.lbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

// 分館詳細資料
public class BranchDetailFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hylib_lbs_branch_detail, container, false);
		// The fragment needs arguments holding keepSiteId, and that branch must be in the store,
		// because getBranch gives null for an id it does not hold.
		BranchInfo branch = new BranchStore(getActivity()).getBranch(getArguments().getString("keepSiteId"));
		((TextView) view.findViewById(R.id.detail_name)).setText(branch.name);
		((TextView) view.findViewById(R.id.detail_address)).setText("地址：" + branch.address);
		((TextView) view.findViewById(R.id.detail_tel)).setText("電話：" + branch.tel);
		((TextView) view.findViewById(R.id.detail_period)).setText("開放時間：" + branch.period);
		return view;
	}
}
