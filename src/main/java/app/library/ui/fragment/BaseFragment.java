/*
 * Turns on the options menu and checks runtime permissions, reporting the outcome through the
 * callback field, which must be set before checkPermissions is called.
 */
package app.library.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.library.net.callback.ResultCallback;

public class BaseFragment extends Fragment {
	public View rootView;
	public ResultCallback callback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	// 權限都已允許時立即回報，否則詢問使用者後回報
	public void checkPermissions(String[] permissions) {
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
				// Asks for the whole array, not only the missing permissions, under request code
				// 1, and the answer arrives in onRequestPermissionsResult.
				requestPermissions(permissions, 1);
				return;
			}
		}
		callback.onResult(true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// An empty result counts as refused, and a single denial makes ok false, so {granted,
		// denied} gives false. The request code is not checked.
		boolean ok = grantResults.length > 0;
		for (int result : grantResults)
			ok &= result == PackageManager.PERMISSION_GRANTED;
		callback.onResult(ok);
	}

	public void loadData() {
	}
}
