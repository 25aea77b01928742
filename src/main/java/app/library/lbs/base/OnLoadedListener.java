/*
 * Callback a loader uses to signal that its data is ready; MainActivity adds one to the sync task.
 */
package app.library.lbs.base;

// 資料載入完成時通知
public interface OnLoadedListener {
	void onLoaded();
}
