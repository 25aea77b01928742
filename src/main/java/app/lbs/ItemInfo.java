/*
 * Plain data holder for one row parsed by RowListHandler.
 */
package app.lbs;

// 列表項目資料
public class ItemInfo {
	public String targetUrl;
	public String tabName;
	public String title;

	public String division; // 分類
	public String postDate;
}
