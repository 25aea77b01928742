/*
 * Builds a bare container view and runs one branch sync. When the sync reports it has loaded, it
 * stores the result locally and then adds the map fragment, with the launch intent's extras as its
 * arguments. The store write comes first because the detail and all-branches views read their
 * branches from it.
 */
package app.lbs;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.library.lbs.base.OnLoadedListener;

// 程式進入點：同步分館資料後顯示地圖
public class MainActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		// This id lets the fragment manager find the map in this container and restore it here.
		content.setId(R.id.realtabcontent);
		setContentView(content);
		// 重建時地圖由 FragmentManager 還原
		if (savedInstanceState != null)
			return;

		final KeepSiteInfoTask task = new KeepSiteInfoTask(this);
		// The listener is added before execute; with a synchronous executor, as in the tests, the
		// load completes inside execute.
		task.listeners.add(new OnLoadedListener() {
			@Override
			public void onLoaded() {
				new BranchStore(MainActivity.this).saveBranches(task.branches);
				Fragment fragment = new LbsMapFragment();
				// The extras are passed on, or an empty Bundle is, so the fragment always has
				// arguments.
				fragment.setArguments(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
				getSupportFragmentManager().beginTransaction().add(R.id.realtabcontent, fragment).addToBackStack(null).commit();
			}
		});
		task.execute();
	}
}
