/*
 * Drives MainActivity end to end under Robolectric against a local HttpServer on a free port that
 * answers the branch requests. AsyncTasks run inline and each test drains the main looper, so
 * every start has finished the sync, the fragment transaction and any dialog before the asserts.
 * Fields set before start choose the server's status and replies. The page script calls are read,
 * in order, from RecordingWebView.
 */
package app.lbs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import app.library.common.AppLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class MapScreenTest {
	/**
	 * Three branches with ids 1 to 3, whose coordinates put them at clearly different distances
	 * from (25.0, 121.5) in the list test.
	 */
	static final String BRANCHES = "<Root status=\"OK\">" + branch("1", "北館", "25.05", "121.5") + branch("2", "東館", "25.0", "121.5045") + branch("3", "南館", "25.2", "121.5") + "</Root>";
	HttpServer server;
	int status = 200;
	String syncReply = BRANCHES, bookReply = BRANCHES, bookQuery;

	static String branch(String id, String name, String lat, String lng) {
		// Builds one Branch element whose address, phone and hours come from the id, so id 2 gives
		// 路2號, 02-2 and 9-2.
		return "<Branch><KeepsiteId>" + id + "</KeepsiteId><Name>" + name + "</Name><Latitude>" + lat + "</Latitude><Longitude>" + lng + "</Longitude><Address>路" + id + "號</Address><Tel>02-" + id + "</Tel><Period>9-" + id + "</Period></Branch>";
	}

	@Before
	public void startServer() throws Exception {
		// Runs AsyncTasks on the calling thread, so each sync finishes inside execute.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system pick a free port, which is then written into AppLog.serverUrl.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/LBSInfolModel:KeepsiteInfo", exchange -> {
			// A request without a query is the startup sync and gets syncReply. A request with a
			// query is the per-book lookup: it gets bookReply and its query is kept in bookQuery.
			// The status applies to both kinds.
			String query = exchange.getRequestURI().getQuery();
			if (query != null)
				bookQuery = query;
			byte[] body = (query == null ? syncReply : bookReply).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		AppLog.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Permissions are granted before the activity exists, so no request is raised. The idle then
	 * runs the queued fragment transaction.
	 */
	MainActivity start(String extra, String value, boolean granted) {
		if (granted)
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppLog.locationPermissions);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(extra, value)).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	static LbsMapFragment map(MainActivity activity) {
		return (LbsMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	// A real WebView calls onPageFinished once the page is loaded; Robolectric's does not.
	static List<String> pageLoaded(LbsMapFragment fragment) {
		// The HTML must contain markParking, which shows that the map page itself was handed to
		// the WebView.
		assertTrue(shadowOf(fragment.mapView).getLastLoadDataWithBaseURL().data.contains("function markParking"));
		shadowOf(fragment.mapView).getWebViewClient().onPageFinished(fragment.mapView, "file://");
		shadowOf(getMainLooper()).idle();
		// Returns the shadow's live list, so later loadUrl calls append to it and clearing it
		// clears the record.
		return ((RecordingWebView) Shadow.extract(fragment.mapView)).urls;
	}

	static void setLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled because MyLocationClickListener reads a fix only while the
		// network provider is on.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
	}

	@Test
	public void bookMapMarksTheBranchesThatHoldTheBook() {
		// The book lookup returns only branches 1 and 3, while the sync still stores all three.
		bookReply = "<Root status=\"OK\">" + branch("1", "北館", "25.05", "121.5") + branch("3", "南館", "25.2", "121.5") + "</Root>";
		MainActivity activity = start("marcId", "B7", true);
		assertEquals("marcId=B7", bookQuery);
		assertEquals("東館", new BranchStore(activity).getBranch("2").name);
		assertEquals("書在館的分館", activity.getTitle());
		List<String> urls = pageLoaded(map(activity));
		// Each branch is sent as lat,lng followed by a semicolon, and the last two arguments are
		// the first branch's coordinates.
		assertEquals("javascript:markParking('25.05,121.5;25.2,121.5;','25.05','121.5');", urls.get(0));
		map(activity).currentLibButton.performClick();
		shadowOf(getMainLooper()).idle();
		// No branch is selected in book mode, so the current-branch button opens index 0.
		assertEquals("javascript:showInfoWindow('0','北館','1');", urls.get(1));
	}

	@Test
	public void branchMapHighlightsAndOpensTheBranch() {
		MainActivity activity = start("keepSiteId", "2", true);
		assertEquals("東館", activity.getTitle());
		// With a single branch, the current-branch button is hidden. The page first recolours that
		// branch's marker, then marks only that branch and opens its window.
		assertEquals(View.GONE, map(activity).currentLibButton.getVisibility());
		List<String> urls = pageLoaded(map(activity));
		assertEquals("[javascript:setSpecialColorMarker('25.0,121.5045');, javascript:markParking('25.0,121.5045;','25.0','121.5045');, javascript:showInfoWindow('0','東館','0');]", urls.toString());
	}

	@Test
	public void failedSyncShowsNoMap() {
		// Both a 500 status and, after status is set back to 200, an unparseable body must leave
		// the container without a map.
		status = 500;
		assertNull(map(start("keepSiteId", "2", true)));
		status = 200;
		syncReply = "not xml";
		assertNull(map(start("keepSiteId", "2", true)));
	}

	@Test
	public void refusedPermissionLeavesTheScreen() {
		MainActivity activity = start("marcId", "B7", false);
		// Reuses the request code that Robolectric recorded so the answer matches the pending
		// request, and denies both permissions.
		int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
		activity.onRequestPermissionsResult(requestCode, AppLog.locationPermissions, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		shadowOf(getMainLooper()).idle();
		assertNull(map(activity));
	}

	@Test
	public void bookWithoutBranchesShowsTheMessageAndLeaves() {
		// An OK root with no Branch elements means no branch holds the book.
		bookReply = "<Root status=\"OK\"></Root>";
		MainActivity activity = start("marcId", "B7", true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本書現無任何分館有在館書籍可供借閱", shadowOf(dialog).getMessage());
		// Confirming the dialog leaves the map screen.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertNull(map(activity));
	}

	@Test
	public void pageLinksOpenDetailsAndRoute() {
		setLocation(25.0, 121.5);
		MainActivity activity = start("marcId", "B7", true);
		LbsMapFragment fragment = map(activity);
		List<String> urls = pageLoaded(fragment);
		// Index 2 of the book list is 南館. locateMeFirst first centres on the fix set above, then
		// asks for a route to that index.
		fragment.bridge.showParkingDetial(2);
		fragment.bridge.locateMeFirst(2);
		shadowOf(getMainLooper()).idle();
		// subList(1, 4) skips the markParking call made when the page finished loading.
		assertEquals("[javascript:showInfoWindow('2','南館','1');, javascript:locateAt('25.0','121.5');, javascript:doRouteBranchLib('2');]", urls.subList(1, 4).toString());

		// Index 1 is 東館, id 2. Its detail fragment takes the map's place and shows the stored
		// address, phone and hours with their labels.
		fragment.bridge.showBranchLibDetial(1);
		shadowOf(getMainLooper()).idle();
		View detail = activity.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
		assertEquals("東館", ((TextView) detail.findViewById(R.id.detail_name)).getText().toString());
		assertEquals("地址：路2號 電話：02-2 開放時間：9-2", ((TextView) detail.findViewById(R.id.detail_address)).getText() + " " + ((TextView) detail.findViewById(R.id.detail_tel)).getText() + " " + ((TextView) detail.findViewById(R.id.detail_period)).getText());
	}

	@Test
	public void mapButtonsLocateAndShowAllBranches() {
		start("keepSiteId", "2", true); // the second start's sync replaces the stored branches
		MainActivity activity = start("keepSiteId", "2", true);
		LbsMapFragment fragment = map(activity);
		List<String> urls = pageLoaded(fragment);
		// No fix is known yet, so this click adds no call.
		fragment.myLocationButton.performClick();
		assertEquals(3, urls.size());
		setLocation(25.1, 121.6);
		fragment.myLocationButton.performClick();
		assertEquals("javascript:locateAt('25.1','121.6');", urls.get(3));
		// The click also hands the fix to the tracker.
		assertEquals(25.1, fragment.locator.location.getLatitude(), 0);

		fragment.allLibButton.performClick();
		// Clearing after the click drops the first page's calls, because the reload hands over new
		// HTML rather than calling loadUrl.
		urls.clear();
		pageLoaded(fragment);
		// All three stored branches are marked. The selected branch, id 2, is at index 1 in store
		// order and gets its window opened.
		assertEquals("javascript:markParking('25.05,121.5;25.0,121.5045;25.2,121.5;','25.05','121.5');", urls.get(1));
		assertEquals("javascript:showInfoWindow('1','東館','0');", urls.get(2));
	}

	@Test
	public void listModeSortsByDistanceAndSwitchesBack() {
		setLocation(25.0, 121.5);
		MainActivity activity = start("marcId", "B7", true);
		LbsMapFragment fragment = map(activity);
		Menu menu = new RoboMenu();
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		// Menu item 100 toggles between list and map, and its title names the mode it switches to.
		assertEquals("清單模式", menu.findItem(100).getTitle());
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(100));
		assertEquals(View.VISIBLE, fragment.listView.getVisibility());
		assertEquals("地圖模式", menu.findItem(100).getTitle());
		String rows = "";
		for (int i = 0; i < fragment.adapter.getCount(); i++) {
			View row = fragment.adapter.getView(i, null, fragment.listView);
			rows += "" + ((TextView) ((ViewGroup) row.findViewById(R.id.descript)).getChildAt(0)).getText() + ((TextView) row.findViewById(R.id.lbs_dis_tv)).getText() + ";";
		}
		// The rows are sorted nearest first from (25.0, 121.5). 0.0045° of longitude at latitude
		// 25 is about 454 m, and 0.05° and 0.2° of latitude are about 5.5 and 22 km. Distances
		// under a kilometre are shown in metres.
		assertEquals("東館距454公尺;北館距5.5公里;南館距22公里;", rows);
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(100));
		assertEquals(View.GONE, fragment.listView.getVisibility());
		assertEquals("清單模式", menu.findItem(100).getTitle());
	}
}
