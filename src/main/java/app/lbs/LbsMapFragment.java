/*
 * Shows library branches on a JavaScript map in a WebView, with a toggle to a distance-sorted
 * list. onCreateView asks for location permissions; when granted, the callback runs setupViews,
 * which wires the views, bridge and clients, and then loadData, which either uses the single
 * branch found in onCreate or waits for a BranchLoadTask keyed by marcId. loadMap hands the
 * branches to the bridge and loads the bundled HTML page; when it finishes, MapPageClient pushes
 * marker coordinates into the page and dismisses the loading dialog. The page calls back through
 * MapBridge to open branch details, info windows and routes.
 */
package app.lbs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.library.common.AppLog;
import app.library.lbs.base.OnLoadedListener;
import app.library.net.callback.ResultCallback;
import app.library.ui.fragment.BaseFragment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LbsMapFragment extends BaseFragment {
	public final String TAG = LbsMapFragment.class.getSimpleName();
	/**
	 * Filled in onCreate when no marcId is given, otherwise by the load task's listener; read by
	 * loadMap, onPageFinished and the list toggle.
	 */
	public List<BranchInfo> branches;
	public String marcId;
	public BranchInfo selectedBranch;
	public WebView mapView;
	public ProgressDialog loadingDialog;
	public Button myLocationButton, currentLibButton, allLibButton;
	public MapBridge bridge;
	public ListView listView;
	public LocationTracker locator;
	public Location lastLocation = null;
	public DistanceBranchAdapter adapter; // 顯示「方向」、「距離」

	/**
	 * Must run before loadData, because loadMap and onPageFinished use the bridge, mapView and
	 * buttons set here. The client and bridge are created with fragment.new so they can reach the
	 * fragment's fields.
	 */
	public static void setupViews(LbsMapFragment fragment) {
		// 切換方式 : 地圖/列表 模式
		fragment.listView = fragment.rootView.findViewById(R.id.lbs_list);
		// 距離遠近
		fragment.adapter = new DistanceBranchAdapter(fragment.getActivity());
		fragment.listView.setAdapter(fragment.adapter);
		fragment.listView.setOnItemClickListener(new EmptyItemClickListener(fragment));

		fragment.mapView = fragment.rootView.findViewById(R.id.lbs_webview);
		WebSettings webSettings = fragment.mapView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		fragment.mapView.invokeZoomPicker();

		// client
		MapPageClient client = fragment.new MapPageClient();
		fragment.mapView.setWebViewClient(client);
		fragment.mapView.setWebChromeClient(new AlertChromeClient(fragment));

		// 加入自己的 JS 介面，並移除系統預設的 JS 介面
		fragment.bridge = fragment.new MapBridge();
		// Page scripts reach MapBridge under the name tts; the two accessibility-named interfaces
		// are removed from the page.
		fragment.mapView.addJavascriptInterface(fragment.bridge, "tts");
		fragment.mapView.removeJavascriptInterface("accessibility");
		fragment.mapView.removeJavascriptInterface("accessibilityTraversal");
		fragment.locator = new LocationTracker(fragment.getActivity());
		// 事件們
		fragment.myLocationButton = fragment.rootView.findViewById(R.id.lbs_my_location);
		fragment.myLocationButton.setOnClickListener(new MyLocationClickListener(fragment));

		fragment.currentLibButton = fragment.rootView.findViewById(R.id.lbs_current_lib);
		fragment.currentLibButton.setOnClickListener(new CurrentLibClickListener(fragment));
		fragment.allLibButton = fragment.rootView.findViewById(R.id.lbs_all_lib);
		fragment.allLibButton.setOnClickListener(new AllLibClickListener(fragment));
		// 依 marcId 有無，打開「現在圖書館」按鈕
		if (fragment.marcId == null) {
			fragment.currentLibButton.setVisibility(View.GONE);
		} else {
			fragment.allLibButton.setVisibility(View.GONE);
		}
		if (fragment.selectedBranch != null) {
			AppLog.setTitle(fragment.getActivity(), fragment.selectedBranch.name);
		} else {
			AppLog.setTitle(fragment.getActivity(), "書在館的分館");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.log(TAG, "onCreate");
		Bundle bundle = getArguments();
		// The arguments decide the mode: a marcId, or else a keepSiteId for one branch.
		marcId = bundle.getString("marcId");
		// 透過 KeepSiteId 查出分館資料
		if (marcId == null) {
			String selectedId = bundle.getString("keepSiteId");
			// 此時只要有一個實體就夠了
			selectedBranch = new BranchStore(getActivity()).getBranch(selectedId);
			branches = new ArrayList<BranchInfo>();
			branches.add(selectedBranch);
		}
	}

	@Override
	public void loadData() {
		// The indeterminate dialog stays up until onPageFinished or the empty-result dialog
		// dismisses it; being cancelable lets the user close it sooner.
		this.loadingDialog = ProgressDialog.show(getActivity(), "請稍候", "資料載入中", true);
		this.loadingDialog.setCancelable(true);

		try {
			AppLog.log("toLoadData", "toLoadData");

			// 沒有 marcId 時直接載入地圖
			if (marcId == null) {
				loadMap();
			} else {
				final BranchLoadTask task = new BranchLoadTask(getActivity(), marcId);
				// The listener copies the task's branches into the fragment before loadMap reads
				// them.
				task.listeners.add(new OnLoadedListener() {
					@Override
					public void onLoaded() {
						branches = task.branches;
						loadMap();
					}
				});
				task.execute();
			}
		} catch (Exception ex) {
		}
	}

	// 依分館資料載入地圖
	public final void loadMap() {
		// With no branches a message is shown whose OK button dismisses the loading dialog and
		// pops this fragment off the back stack; the map page is never loaded.
		if (branches == null || branches.size() == 0) {
			new AlertDialog.Builder(getActivity()) //
					.setMessage("本書現無任何分館有在館書籍可供借閱").setPositiveButton("確定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadingDialog.dismiss();
							getActivity().getSupportFragmentManager().popBackStack();
						}
					}).show();
			return;
		}

		// The bridge gets the list before the page loads, since page scripts pass indexes into it.
		bridge.setBranchList(branches);
		try (InputStream in = getResources().getAssets().open("traffic.html")) {
			String content = "";
			// The asset is read in 10000-byte chunks while available() reports bytes, stopping on
			// end of stream, and the pieces are joined into the HTML source.
			while (in.available() > 0) {
				byte[] b = new byte[10000];
				int read = in.read(b);
				if (read == -1)
					break;
				content += new String(b, 0, read);
			}
			mapView.loadDataWithBaseURL("file://", content, "text/html", "utf-8", "ERROR:404");
		} catch (Exception e) {
		}
	}

	// 將字串轉為可放入 JS 字串常值的內容
	private static String jsEscape(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == ',' || c == '-' || c == '_' || c == ';') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	// 使用 WebView component 內建元素承載畫面
	public class MapPageClient extends WebViewClient {
		/**
		 * Runs when the page finishes loading; the selected branch's marker is highlighted before
		 * all markers are placed.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			if (selectedBranch != null) {
				String script = "javascript:setSpecialColorMarker('" + jsEscape(selectedBranch.latitude + "," + selectedBranch.longitude) + "');";
				mapView.loadUrl(script);
			}
			if (branches != null) {
				// Builds lat,lng; pairs for every branch and centers on the first: branches at
				// 25.1,121.5 and 25.2,121.6 give 25.1,121.5;25.2,121.6; centered on 25.1,121.5,
				// and jsEscape leaves them unchanged. The fixed center values remain only when the
				// list is empty.
				String latlngs = "";
				String centerLatitude = "25.033817";
				String centerLongitude = "121.562816";
				try {
					for (int i = 0; i < branches.size(); i++) {
						latlngs += branches.get(i).latitude + "," + branches.get(i).longitude + ";";
						// 以第一個分館來對準位置
						if (i == 0) {
							centerLatitude = branches.get(i).latitude;
							centerLongitude = branches.get(i).longitude;
						}
					}

					String script = "javascript:markParking('" + jsEscape(latlngs) + "','" + jsEscape(centerLatitude) + "','" + jsEscape(centerLongitude) + "');";
					mapView.loadUrl(script);
				} catch (Exception e) {
				}
				// In single-branch mode the current-library button's click handling from
				// setupViews is triggered.
				if (marcId == null)
					currentLibButton.performClick();
			}
			// Dismisses the dialog shown in loadData, which always runs before loadMap starts the
			// page load.
			loadingDialog.dismiss();
		}
	}

	/**
	 * 准予JS在WebView使用的Bridge
	 */
	public class MapBridge {
		/**
		 * Set by loadMap; indexes that page scripts pass refer to positions in this list.
		 */
		public List<BranchInfo> branchList;

		@JavascriptInterface
		public void debugReport(String content) {
		}

		@JavascriptInterface
		public void setBranchList(List<BranchInfo> list) {
			branchList = list;
		}

		/**
		 * Opens BranchDetailFragment for the branch at index in the realtabcontent container,
		 * passing its keepSiteId and isFromLbs "1"; the back stack entry lets Back return to the
		 * map. Indexes at or past the list size are ignored.
		 */
		@JavascriptInterface
		public void showBranchLibDetial(int index) {
			if (branchList != null && index < branchList.size()) {
				BranchInfo branch = branchList.get(index);
				if (branch != null) {
					FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

					final Bundle b = new Bundle();
					b.putString("keepSiteId", branch.keepSiteId);
					b.putString("isFromLbs", "1");

					Fragment fragment = new BranchDetailFragment();
					fragment.setArguments(b);
					transaction.replace(R.id.realtabcontent, fragment);
					transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
					transaction.addToBackStack(null);

					// Commit the transaction
					transaction.commit();
				}
			}
		}

		@JavascriptInterface
		public void showParkingDetial(int index) {
			if (branchList != null && index < branchList.size()) {
				BranchInfo branch = branchList.get(index);
				if (branch != null) {
					// The third argument is 1 with a marcId and 0 without one.
					String vs = "javascript:showInfoWindow('" + index + "','" + jsEscape(branch.name) + "','" + 1 + "');";
					if (marcId == null) {
						vs = "javascript:showInfoWindow('" + index + "','" + jsEscape(branch.name) + "','" + 0 + "');";
					}
					final String v = vs;
					// WebView calls bridge methods on a background thread, so loadUrl is posted to
					// mapView's thread.
					mapView.post(new Runnable() {
						@Override
						public void run() {
							mapView.loadUrl(v);
						}
					});
				}
			}
		}

		/**
		 * Moves the map to the last known network location when that provider is enabled and has
		 * one, then always asks the page to route to the branch at index; both scripts are posted
		 * in that order, so locateAt runs before doRouteBranchLib.
		 */
		@JavascriptInterface
		public void locateMeFirst(int index) {
			// GPS自動定位
			LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (lastLocation != null) {
					locator.setLocation(lastLocation);
					final String scriptLocation = "javascript:locateAt('" + lastLocation.getLatitude() + "','" + lastLocation.getLongitude() + "');";
					mapView.post(new Runnable() {
						@Override
						public void run() {
							mapView.loadUrl(scriptLocation);
						}
					});
				}
			}
			// 自動連線到點
			final String script = "javascript:doRouteBranchLib('" + index + "');";
			mapView.post(new Runnable() {
				@Override
				public void run() {
					mapView.loadUrl(script);
				}
			});
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item id 100 is the one onOptionsItemSelected handles; the title names the mode a tap
		// switches to.
		MenuItem modeItem = menu.add(Menu.NONE, 100, Menu.NONE, "清單模式");
		modeItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hylib_lbs_map, container, false);

		// The callback is set before checkPermissions so the permission result can reach it:
		// granted runs setupViews then loadData, denied pops the fragment.
		callback = new ResultCallback() {
			@Override
			public void onResult(boolean ok) {
				if (ok) {
					// 設定View/畫面
					setupViews(LbsMapFragment.this);
					// 取得資料
					loadData();
				} else {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		};
		checkPermissions(AppLog.locationPermissions);

		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case 100:// 切換模式
			{
				// listView visibility is the mode state: visible means list mode, so a tap hides
				// it to show the map.
				if (listView.getVisibility() == View.VISIBLE) {
					// 目前是「列表」模式
					listView.setVisibility(View.GONE);
					item.setTitle("清單模式");
				} else {
					// 目前是「地圖」模式
					item.setTitle("地圖模式");
					// 計算距離並依距離排序
					if (branches != null) {
						// A new list each time leaves branches in its own order, while the
						// BranchInfo objects and their distance fields are shared.
						adapter.branches = new ArrayList<BranchInfo>();
						for (int i = 0; i < branches.size(); i++) {
							BranchInfo b = branches.get(i);
							String latitude = b.latitude;
							String longitude = b.longitude;
							// Without a known location every distance stays 0, so the list keeps
							// the original branch order.
							double km = 0;
							if (adapter.lastLocation != null)
								km = adapter.locator.distanceTo(Double.parseDouble(latitude), Double.parseDouble(longitude));
							// The distanceTo result is treated as kilometres and stored in metres,
							// the unit DistanceBranchAdapter formats.
							b.distance = km * 1000;
							// 插在第一個距離較遠者之前來達到排序
							int pos = adapter.branches.size();
							for (int j = 0; j < adapter.branches.size(); j++) {
								if (adapter.branches.get(j).distance > b.distance) {
									pos = j;
									break;
								}
							}
							adapter.branches.add(pos, b);
						}
					}
					adapter.notifyDataSetChanged();
					listView.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
		// super is called for every item, including 100, so its return value decides whether the
		// event counts as handled.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppLog.log(TAG, "onResume");
	}

	@Override
	public void onStart() {
		AppLog.log(TAG, "onStart");
		super.onStart();

	}

	@Override
	public void onStop() {
		AppLog.log(TAG, "onStop");
		super.onStop();
	}

}
