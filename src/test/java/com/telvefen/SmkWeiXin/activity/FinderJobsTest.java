/*
 * Drives the branch, shop and medical finders and the map screen end to end under Robolectric,
 * against a local TestServer. home starts the server, sets the stub location fix through a system
 * property and waits until AppPrefs holds an advert URL and a non-empty latitude. Each test clicks
 * through menus, uses open to build the screen the click asked for from the queued intent, and
 * polls TestServer.waitFor until adapters filled by background requests reach the expected counts.
 * Rows are read back through freshly inflated adapter views (name, distance, text), and pullUp
 * imitates the drag that asks for the next page. clearPosition removes the location property after
 * every test so that a "none" fix cannot carry into the next one.
 */
package com.telvefen.SmkWeiXin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MarkerOptions;
import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.TestServer;
import com.telvefen.SmkWeiXin.adapter.ListItem;
import com.telvefen.SmkWeiXin.adapter.ServicePointAdapter;
import com.telvefen.SmkWeiXin.adapter.ShopListAdapter;
import com.telvefen.SmkWeiXin.adapter.ShopItemAdapter;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.SmkWeiXin.config.ServerConfig;
import com.telvefen.SmkWeiXin.config.StoragePaths;
import com.telvefen.os.async.UrlToImageFile;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs D1-D4: the branch, shop and medical finders and the map, from their menus. */
@RunWith(RobolectricTestRunner.class)
public class FinderJobsTest {
	/**
	 * The stub fix as "latitude,longitude". The nearby distances asserted below are measured from
	 * it, and d4 expects the map to re-centre on its latitude 30.2741 once the fix arrives.
	 */
	static final String HERE = "30.2741,120.1551";

	/**
	 * D1: the fl_btn4 menu, row 0 of the service list, then categories, keyword search, a paged
	 * category list and the nearby list, ending at the map intent of a tapped branch.
	 */
	@Test
	public void d1BranchFinder() throws Exception {
		ActivityMain main = home(HERE);
		main.findViewById(R.id.fl_btn4).performClick();
		ActivityCheckService service = open(ActivityCheckService.class);
		itemClick(service.findViewById(R.id.check_service_listview), 0);
		BranchTypeActivity types = open(BranchTypeActivity.class);
		// Categories arrive from a background request, so the test polls for both rows before
		// inflating one.
		TestServer.waitFor(() -> types.typeAdapter.getCount() == 2);
		// Passing a null convertView makes the adapter inflate a new row, so the title read is
		// exactly what the adapter renders for that position.
		assertEquals("市民卡服务中心", text(types.typeAdapter.getView(0, null, types.listView), R.id.shop_listitem_title));
		// The category image is fetched from the server into the cache.
		File image = new File(UrlToImageFile.getImageFileName(StoragePaths.getCachePath(types),
				ServerConfig.APP + "/files/images/cat_1.png"));
		// The image download runs in the background; comparing its length with the stub file shows
		// that the whole file reached the cache, not just its name.
		TestServer.waitFor(image::exists);
		assertEquals(new File("stubs/server/data/files/images/cat_1.png").length(), image.length());

		types.searchEdit.setText("银行");
		types.findViewById(R.id.search_ll).findViewById(R.id.iv_1).performClick();
		// resultsShown is polled because the search answer arrives asynchronously and replaces the
		// category rows in the same list view.
		TestServer.waitFor(() -> types.resultsShown);
		assertEquals("示例银行湖滨支行", name(types.listView, 0));
		assertEquals(2, types.listAdapter.getCount());
		types.searchEdit.setText("");
		itemClick(types.listView, 0);
		BranchListActivity list = open(BranchListActivity.class);
		RefreshListView listView = (RefreshListView) list.findViewById(R.id.lv_set);
		// The first page holds 10 branches; the pull-up below fetches the remaining 2, giving 12
		// in all.
		TestServer.waitFor(() -> list.adapter.getCount() == 10);
		pullUp(listView);
		TestServer.waitFor(() -> list.adapter.getCount() == 12);

		// Nearby from the stored fix: nearest first, distances from the fix.
		types.findViewById(R.id.title).findViewById(R.id.iv_2).performClick();
		BranchListActivity near = open(BranchListActivity.class);
		ListView nearView = near.findViewById(R.id.lv_set);
		TestServer.waitFor(() -> near.adapter.getCount() == 10);
		assertEquals("上城区市民卡服务中心", name(nearView, 0));
		// Distance texts end with a space; "0米 " is the branch at the fix itself, and later rows
		// are further away, showing that the list is sorted nearest first.
		assertEquals("0米 ", distance(nearView, 0));
		assertEquals("665米 ", distance(nearView, 1));
		assertEquals("示例银行武林支行", name(nearView, 2));
		assertEquals("932米 ", distance(nearView, 2));
		itemClick(nearView, 2);
		// A tapped row does not open the map here; the queued intent is inspected, and its LAT,
		// LON and NAME extras carry that row's point.
		Intent map = shadowOf(near).getNextStartedActivity();
		assertEquals(ActivityMap.class.getName(), map.getComponent().getClassName());
		assertEquals(30.28, map.getDoubleExtra("LAT", 0), 1e-9);
		assertEquals(120.162, map.getDoubleExtra("LON", 0), 1e-9);
		assertEquals("示例银行武林支行", map.getStringExtra("NAME"));
	}

	/**
	 * D2: the fl_btn2 menu, row 1 of the service list, then shop categories, keyword search, a
	 * category's shop list and that list's nearby reload.
	 */
	@Test
	public void d2ShopFinder() throws Exception {
		ActivityMain main = home(HERE);
		main.findViewById(R.id.fl_btn2).performClick();
		ActivityCheckService service = open(ActivityCheckService.class);
		itemClick(service.findViewById(R.id.check_service_listview), 1);
		ShopTypeActivity types = open(ShopTypeActivity.class);
		TestServer.waitFor(() -> types.typeAdapter.getCount() == 2);
		assertEquals("超市便利", text(types.typeAdapter.getView(1, null, types.listView), R.id.shop_listitem_title));

		types.searchEdit.setText("面馆");
		types.findViewById(R.id.search_ll).findViewById(R.id.iv_1).performClick();
		TestServer.waitFor(() -> types.resultsShown);
		// Only one shop matches the keyword, so the adapter holds a single row.
		assertEquals(1, types.shopAdapter.getCount());
		assertEquals("示例面馆", name(types.listView, 0));
		types.searchEdit.setText("");
		itemClick(types.listView, 0);
		ShopListActivity list = open(ShopListActivity.class);
		ListView listView = list.findViewById(R.id.lv_set);
		TestServer.waitFor(() -> list.adapter.getCount() == 2);
		assertEquals("示例餐厅西湖店", name(listView, 0));

		// The list's nearby button: the category's shops, nearest first.
		list.findViewById(R.id.title).findViewById(R.id.iv_2).performClick();
		// The count is already 2 from the category list before the nearby click, so the condition
		// also requires isLastPage rather than returning at once.
		TestServer.waitFor(() -> list.adapter.getCount() == 2 && list.adapter.isLastPage());
		assertEquals("示例餐厅西湖店", name(listView, 0));
		// 1.5 km is shown in kilometres with one decimal;
		// distanceTextsShowMetresKilometresOrNothing pins down this formatting.
		assertEquals("1.5公里 ", distance(listView, 0));
		assertEquals("示例面馆", name(listView, 1));
		itemClick(listView, 1);
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityMap.class.getName(), map.getComponent().getClassName());
		assertEquals("示例面馆", map.getStringExtra("NAME"));
		assertEquals(30.279, map.getDoubleExtra("LAT", 0), 1e-9);
	}

	/**
	 * D3: the fl_btn3 medical menu. Row 0 leads to hospital categories and search, whose rows open
	 * a web page; row 1 leads to a nearby list.
	 */
	@Test
	public void d3MedicalFinder() throws Exception {
		ActivityMain main = home(HERE);
		main.findViewById(R.id.fl_btn3).performClick();
		ActivityMedical medical = open(ActivityMedical.class);
		ListView menu = medical.findViewById(R.id.medical_listview);
		itemClick(menu, 0);
		MedicalTypeActivity types = open(MedicalTypeActivity.class);
		TestServer.waitFor(() -> types.typeAdapter.getCount() == 2);
		types.searchEdit.setText("医院");
		types.findViewById(R.id.search_ll).findViewById(R.id.iv_1).performClick();
		TestServer.waitFor(() -> types.resultsShown);
		assertEquals(2, types.resultAdapter.getCount());
		assertEquals("杭州市示例第一医院", name(types.listView, 0));
		itemClick(types.listView, 0);
		PayWebActivity page = open(PayWebActivity.class);
		String url = ServerConfig.APP + "/web_app/hospital?id=126";
		// The page is shown in a WebView; the shadow records the URL it last loaded, and fetching
		// that URL directly checks that the server page names the hospital.
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.wv_1)).getLastLoadedUrl());
		assertTrue(get(url).contains("杭州市示例第一医院"));

		types.searchEdit.setText("");
		itemClick(types.listView, 1);
		MedicalListActivity list = open(MedicalListActivity.class);
		ListView listView = list.findViewById(R.id.lv_set);
		// The category behind row 1 holds a single hospital.
		TestServer.waitFor(() -> list.adapter.getCount() == 1);
		assertEquals("湖滨社区卫生服务中心", name(listView, 0));
		// The row's map button opens the map at the hospital.
		list.adapter.getView(0, null, listView).findViewById(R.id.bt_location).performClick();
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(ActivityMap.class.getName(), map.getComponent().getClassName());
		// Only the latitude is checked here; the full LAT, LON and NAME check is in d1.
		assertEquals(30.26, map.getDoubleExtra("LAT", 0), 1e-9);

		// Nearby hospitals (menu row 1): nearest first; a row opens its page.
		itemClick(menu, 1);
		MedicalListActivity near = open(MedicalListActivity.class);
		ListView nearView = near.findViewById(R.id.lv_set);
		// Three nearby hospitals are listed; the nearest is 442 m from HERE.
		TestServer.waitFor(() -> near.adapter.getCount() == 3);
		assertEquals("杭州市示例中医院", name(nearView, 0));
		assertEquals("442米 ", distance(nearView, 0));
		itemClick(nearView, 0);
		// In the nearby list a row opens the hospital page: the URL travels in the "contents"
		// extra instead of a map intent.
		assertEquals(ServerConfig.APP + "/web_app/hospital?id=127",
				shadowOf(near).getNextStartedActivity().getStringExtra("contents"));
	}

	/**
	 * D4: the map marks the given point at zoom 18, moves to the user's fix once it arrives, and
	 * hands navigation either to an APK download or to the installed Baidu map app.
	 */
	@Test
	public void d4MapShowsThePointAndHandsOffNavigation() throws Exception {
		home(HERE);
		ActivityMap map = openMap(30.28, 120.162);
		// The first overlay is the marker for the point passed as LAT and LON.
		MarkerOptions marker = (MarkerOptions) map.baiduMap.getOverlays().get(0);
		assertEquals(30.28, marker.getPosition().latitude, 1e-9);
		assertEquals(18f, map.baiduMap.getMapStatus().zoom, 0f);
		TestServer.waitFor(() -> map.currentPoint != null);
		// currentPoint is set when the location fix arrives; the map then centres on the fix, not
		// on the marked point.
		assertEquals(30.2741, map.baiduMap.getMapStatus().target.latitude, 1e-9);

		// Without the Baidu Maps app: offer it, download it from baidudownloadurl, open the installer.
		View navigate = map.findViewById(R.id.title).findViewById(R.id.iv_2);
		navigate.performClick();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否安装百度地图", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array is used because the waitFor lambda can only capture effectively
		// final variables, yet it must hand the intent out.
		Intent[] install = new Intent[1];
		TestServer.waitFor(() -> (install[0] = shadowOf(map).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// The install intent's data path is the downloaded APK; matching its length with the stub
		// file shows that the download finished.
		assertEquals(new File("stubs/server/data/files/BaiduMaps.apk").length(), new File(install[0].getData().getPath()).length());

		// With it installed: the route goes to the app.
		PackageInfo app = new PackageInfo();
		app.packageName = "com.baidu.BaiduMap";
		// Registering the package in the shadow package manager makes the next navigate click take
		// the installed-app branch.
		shadowOf(map.getPackageManager()).installPackage(app);
		navigate.performClick();
		Intent navi = shadowOf(map).getNextStartedActivity();
		assertEquals("com.baidu.BaiduMap", navi.getPackage());
		// The route URI's origin is the stored fix, in the same latitude,longitude order as HERE.
		assertTrue(navi.getData().toString().startsWith("baidumap://map/direction?origin=latlng:30.2741,120.1551"));
	}

	/**
	 * Builds the branch categories directly with BranchType 0 and checks page requests: 12 hits
	 * arrive as a page of 10 and then a page of 2.
	 */
	@Test
	public void pagingLoadsTheNextPageOnPullUpUntilTheLast() throws Exception {
		home(HERE);
		BranchTypeActivity types = Robolectric.buildActivity(BranchTypeActivity.class,
				new Intent().putExtra("TITLE", "市民卡服务网点").putExtra("BranchType", 0)).setup().get();
		TestServer.waitFor(() -> types.typeAdapter.getCount() == 2);
		types.searchEdit.setText("市民卡服务中心");
		types.findViewById(R.id.search_ll).findViewById(R.id.iv_1).performClick();
		TestServer.waitFor(() -> types.listAdapter.getCount() == 10);
		// After the first page, nextPage reports 2 as the page that the next pull will fetch.
		assertEquals(2, types.listAdapter.nextPage());
		pullUp(types.listView);
		TestServer.waitFor(() -> types.listAdapter.getCount() == 12);
		assertTrue(types.listAdapter.isLastPage());
		// At the last page a pull sends nothing; a new search starts again at page 1.
		pullUp(types.listView);
		// Half a second of wall-clock time gives any request wrongly sent by the last pull time to
		// arrive before the count is checked again.
		long settled = System.currentTimeMillis() + 500;
		TestServer.waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(12, types.listAdapter.getCount());
		// The latest dialog is still a ProgressDialog, so the pull at the last page opened no
		// message dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		types.searchEdit.setText("银行");
		types.findViewById(R.id.search_ll).findViewById(R.id.iv_1).performClick();
		// Two bank results fit on one page, so the new search is at its last page straight away.
		TestServer.waitFor(() -> types.listAdapter.getCount() == 2);
		assertTrue(types.listAdapter.isLastPage());
	}

	/**
	 * Feeds the same five XML rows to the branch, shop and hospital adapters and expects the same
	 * distance texts from each: 850.0 gives "850米 ", 12345.6 gives "12.3公里 ", 1999.9 gives "1.9公里
	 * " (cut, not rounded, to one decimal), and both -1.0 and a missing Distance give "".
	 */
	@Test
	public void distanceTextsShowMetresKilometresOrNothing() throws Exception {
		XmlNode rows = XmlParser.parse("<datas><r><Distance>850.0</Distance></r><r><Distance>12345.6</Distance></r>"
				+ "<r><Distance>1999.9</Distance></r><r><Distance>-1.0</Distance></r><r></r></datas>", "UTF-8");
		ServicePointAdapter branches = new ServicePointAdapter();
		branches.addServicePoints(rows);
		ShopItemAdapter shops = new ShopItemAdapter();
		shops.addShops(rows);
		ShopListAdapter hospitals = new ShopListAdapter();
		hospitals.addShops(rows);
		for (BaseAdapter a : new BaseAdapter[] { branches, shops, hospitals }) {
			String[] texts = new String[5];
			for (int i = 0; i < 5; i++) {
				// A bare FrameLayout is enough as the parent for inflation; no list is needed to
				// render a row.
				texts[i] = text(a.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication())), R.id.shop_sublistitem_distance);
			}
			assertEquals("850米 |12.3公里 |1.9公里 ||", String.join("|", texts));
		}
		// Without a position the server sends -1.0: the rows show no distance.
		home("none");
		// With a failed fix, a shop list built directly from its extras gets one row from the
		// server, with -1.0 as its distance.
		ShopListActivity list = Robolectric.buildActivity(ShopListActivity.class, new Intent().putExtra("TITLE", "杭州通商家")
				.putExtra("iFunction", 2122).putExtra("iType", 0).putExtra("shoptype", "8")).setup().get();
		TestServer.waitFor(() -> list.adapter.getCount() == 1);
		assertEquals("", distance(list.findViewById(R.id.lv_set), 0));
	}

	/**
	 * Each hospital row's content is the Base64 of its page URL; the JDK decoder and both
	 * activities' decodeBase64 must give the same URL, and that page must name the hospital.
	 */
	@Test
	public void hospitalPageAddressIsTheBase64OfItsUrl() throws Exception {
		home(HERE);
		MedicalListActivity list = Robolectric.buildActivity(MedicalListActivity.class, new Intent().putExtra("TITLE", "附近医院")
				.putExtra("iType", 1).putExtra("iFunction", 2108)).setup().get();
		TestServer.waitFor(() -> list.adapter.getCount() == 3);
		// The loop covers all three rows of the nearby list, so every entry is checked, not just
		// the first.
		for (int i = 0; i < 3; i++) {
			ListItem row = (ListItem) list.adapter.getItem(i);
			String url = new String(Base64.getDecoder().decode(row.content), StandardCharsets.UTF_8);
			assertEquals(ServerConfig.APP + "/web_app/hospital?id=" + row.id, url);
			assertEquals(url, MedicalListActivity.decodeBase64(row.content));
			assertEquals(url, MedicalTypeActivity.decodeBase64(row.content));
			assertTrue(get(url).contains(row.name));
		}
	}

	/**
	 * With a failed fix (the "none" position) the branch finder refuses nearby with a dialog and
	 * starts nothing, rejects an empty search with a toast, and reports an unknown name in a
	 * dialog once the server has answered.
	 */
	@Test
	public void findersRefuseNearbyWithoutAFixEmptySearchesAndReportNoResults() throws Exception {
		ActivityMain main = home("none");
		main.findViewById(R.id.fl_btn5).performClick();
		// fl_btn5 opens BranchTypeActivity directly; open fails if the queued intent names another
		// class.
		BranchTypeActivity types = open(BranchTypeActivity.class);
		TestServer.waitFor(() -> types.typeAdapter.getCount() == 2);
		types.findViewById(R.id.title).findViewById(R.id.iv_2).performClick();
		assertEquals("无法获取位置信息", dialogMessage());
		assertNull(shadowOf(types).getNextStartedActivity());
		types.findViewById(R.id.search_ll).findViewById(R.id.iv_1).performClick();
		assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
		types.searchEdit.setText("不存在的网点");
		types.findViewById(R.id.search_ll).findViewById(R.id.iv_1).performClick();
		// The no-results dialog follows a server round trip, so the test polls for it instead of
		// reading it once.
		TestServer.waitFor(() -> "没找到，请换个名字再找找吧".equals(dialogMessage()));
	}

	/**
	 * A (0, 0) point is refused with a toast; a valid point without a fix gets a different toast,
	 * and navigate then shows a dialog instead of routing.
	 */
	@Test
	public void mapRefusesBadPointsAndNavigationWithoutAFix() throws Exception {
		home("none");
		openMap(0, 0);
		assertEquals("位置信息不正确", ShadowToast.getTextOfLatestToast());
		ActivityMap map = openMap(30.28, 120.162);
		assertEquals("无法获取位置信息", ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.title).findViewById(R.id.iv_2).performClick();
		assertEquals("无法获取位置信息", dialogMessage());
	}

	@After
	public void clearPosition() {
		// Runs after every test so that a "none" or HERE fix set by home does not leak into the
		// next test.
		System.clearProperty("stub.location");
	}

	/** Starts the app (2036 and the location fix at position, "none" for a failed fix). */
	static ActivityMain home(String position) throws Exception {
		TestServer.start();
		// The property is set before ActivityMain is built so that the location lookup done at
		// startup already sees this position.
		System.setProperty("stub.location", position);
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Startup is complete only when both the advert URL and a non-empty latitude are stored; a
		// failed fix must still store some latitude for this wait to end.
		TestServer.waitFor(() -> AppPrefs.getAdvertUrl() != null && !"".equals(AppPrefs.getLatitude()));
		// Drains every intent queued during startup, so that open later sees only intents caused
		// by the test's own taps.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// the first-run guide
		}
		return main;
	}

	static ActivityMap openMap(double lat, double lon) {
		// NAME and ADDRESS are fixed, so callers choose only the point.
		return Robolectric.buildActivity(ActivityMap.class, new Intent().putExtra("LAT", lat).putExtra("LON", lon)
				.putExtra("NAME", "示例银行武林支行").putExtra("ADDRESS", "杭州市拱墅区武林路8号")).setup().get();
	}

	/** The screen the last tap started, started with the same intent. */
	static <T extends Activity> T open(Class<T> type) {
		// Takes the next intent queued on the application, asserts that it targets the expected
		// class, then builds that activity with the same intent so that its extras reach the new
		// screen.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void itemClick(ListView list, int position) {
		// The view argument is null and the id equals the position; only the item-click listener
		// runs.
		list.performItemClick(null, position, position);
	}

	/** Scrolls to the end and drags up, as a user asks for the next page. */
	static void pullUp(ListView list) {
		// Selecting the second-to-last row and idling the main looper lays the list out at its end
		// before the drag starts.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Each pair is an action and a y coordinate: down at 400, then moves to 390 and 300, then
		// up at 300, a 100-pixel upward drag at x 100 with one shared timestamp.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 400 }, { MotionEvent.ACTION_MOVE, 390 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			list.onTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	static String name(ListView list, int position) {
		// The row is inflated through list.getAdapter(), which is the adapter the list view
		// actually uses.
		return text(list.getAdapter().getView(position, null, list), R.id.shop_sublistitem_name);
	}

	static String distance(ListView list, int position) {
		return text(list.getAdapter().getView(position, null, list), R.id.shop_sublistitem_distance);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String dialogMessage() {
		// Idles the main looper first so that a dialog posted by a callback is shown before it is
		// read; the result is null when no dialog has appeared.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	static String get(String url) throws Exception {
		// Reads the whole response as UTF-8 so that the Chinese page text can be matched with
		// contains.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
