/*
 * List adapter that shows branches grouped under section headings. setBranches walks the list once
 * and writes a sectionTitle onto the first branch of each run of equal stroke counts or equal
 * districts, as chosen by sortMode. getView then shows that heading above the branch name, or
 * hides the heading view when the title is null. The list must already be ordered by the chosen
 * key, since only consecutive runs are grouped.
 */
package app.lbs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AllBranchAdapter extends BaseAdapter {
	public List<BranchInfo> branches;
	public LayoutInflater inflater;
	public Context context;

	public AllBranchAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
	}

	/**
	 * sortMode must be set before this call because titles are computed here, not in getView.
	 * Example with sortMode 0 and stroke counts 3, 3, 5: titles become " 3劃", none, " 5劃". Because
	 * lastStrokeCount starts at 0, a first branch with count 0 gets no title, and a non-numeric
	 * count throws NumberFormatException.
	 */
	public void setBranches(List<BranchInfo> branches) {
		this.branches = branches;
		lastStrokeCount = 0;
		lastDistrict = "";
		// 依筆劃或區域加上分段標題
		for (int i = 0; i < branches.size(); i++) {
			BranchInfo branch = branches.get(i);
			if (sortMode == 0) {
				// 筆劃數改變時加上筆劃標題
				if (lastStrokeCount != Integer.valueOf(branch.strokeCount)) {
					lastStrokeCount = Integer.valueOf(branch.strokeCount);
					branch.sectionTitle = " " + lastStrokeCount + "劃";
				}
				// 區域改變時加上區域標題
			} else {
				if (!lastDistrict.equals(branch.district)) {
					lastDistrict = branch.district;
					branch.sectionTitle = " " + lastDistrict;
				}
			}
		}
	}

	public int sortMode = 0; // 0 : 依筆劃，其他 : 依區域
	public int lastStrokeCount = 0;
	public String lastDistrict = "";

	@Override
	public int getCount() {
		if (branches != null)
			return branches.size();
		else
			return 0;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A new row is inflated on every call, so the TextView added to the descript layout never
	 * piles up on a recycled row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = inflater.inflate(R.layout.lp_hylib_lbs_list_all_branch_item, null);

		if (branches != null) {
			BranchInfo branch = branches.get(position);
			TextView sectionTV = row.findViewById(R.id.sectionTite);
			sectionTV.setVisibility(View.VISIBLE);
			if (branch.sectionTitle != null)
				sectionTV.setText(branch.sectionTitle);
			else
				sectionTV.setVisibility(View.GONE);
			// 塞field
			LinearLayout ll = row.findViewById(R.id.descript);

			TextView tvTitle = new TextView(context);
			tvTitle.setText(branch.name);
			tvTitle.setTextColor(Color.parseColor("#000000"));
			tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getInteger(R.integer.lib_list_title));
			tvTitle.setTypeface(null, Typeface.BOLD);
			tvTitle.getPaint().setFakeBoldText(true);

			ll.addView(tvTitle);
			// The keepSiteId tag lets click handling identify the branch, since getItem returns
			// null.
			row.setTag(branch.keepSiteId);
		}

		return row;
	}
}
