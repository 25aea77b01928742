/*
 * Holds one branch as the strings that are parsed and stored, plus a distance and a list heading
 * that AllBranchAdapter.setBranches fills.
 */
package app.lbs;

// 分館資料
public class BranchInfo {
	public String name;
	public String district;
	public String strokeCount;
	public String keepSiteId;
	public String longitude;
	public String latitude;
	public String address;
	public String tel;
	public String period;
	public double distance; // 公尺
	public String sectionTitle;
}
