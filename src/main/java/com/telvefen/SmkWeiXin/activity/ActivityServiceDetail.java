/*
 * Shows a paged list of service or nearby-shop entries. onCreate reads the title, server type,
 * index, function type and tag from the intent, wires up the title bar and search box, and
 * requests page "1". The exception is a "我的周边" tag without location data, which shows a notice
 * instead. loadByKeyword chooses the request: loadServiceList for function type "服务", otherwise
 * loadNearbyList with funCode 2022 for index 4 or 2023 for index 5. handleResponse creates or
 * extends detailAdapter and manages the inherited loadingView footer. The static helpers let the
 * listener classes search, reset the adapter, drop the footer and show a centred toast.
 */
package com.telvefen.SmkWeiXin.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvefen.SmkWeiXin.R;
import com.telvefen.SmkWeiXin.adapter.ServiceDetailAdapter;
import com.telvefen.SmkWeiXin.common.ViewUtil;
import com.telvefen.SmkWeiXin.config.AppPrefs;
import com.telvefen.os.view.SquareImageView;
import com.telvefen.os.xml.XmlParser;
import com.telvefen.xml.XmlNode;

public class ActivityServiceDetail extends BaseActivity {
	ListView listView = null;

	/**
	 * These four fields are filled from the intent in onCreate and steer which request
	 * loadByKeyword builds.
	 */
	private String serverType = "";
	private int functionIndex = 0;
	private String functionType = "";
	private String tag = "";
	String keyword = "";
	/**
	 * Both stay -1 until a non-empty response sets them.
	 */
	int pageNo = -1;
	int totalPage = -1;

	ServiceDetailAdapter detailAdapter = null;

	// 移除列表底部的加载布局
	static void removeLoadingFooter(ActivityServiceDetail detail) {
		// The null check makes repeated calls harmless. Clearing the field lets handleResponse add
		// a new footer later.
		if (detail.loadingView != null) {
			detail.listView.removeFooterView(detail.loadingView);
			detail.loadingView = null;
		}
	}

	// 供监听器调用：按关键字加载指定页
	static void searchByKeyword(ActivityServiceDetail detail, String keyword, String pageno) {
		detail.loadByKeyword(keyword, pageno);
	}

	/***************消息处理***************/
	// 服务
	private void loadServiceList(String keyword, int type, String pageno) {
		XmlNode request = XmlParser.parse(this.getResources().getXml(
				R.xml.s2018_0));
		// 根据不同页面做出请求
		if (functionIndex == 0) {
			request.setText("xmlMobile.funCode", "2018");
		} else if (functionIndex == 1) {
			request.setText("xmlMobile.funCode", "2031");
		} else if (functionIndex == 2) {
			request.setText("xmlMobile.funCode", "2032");
		}
		request.setText("xmlMobile.keyword", keyword);
		// The type is 1 when a keyword is given, 0 for the "我的周边" tag, and 2 otherwise, as chosen
		// by loadByKeyword.
		request.setText("xmlMobile.type", String.valueOf(type));
		request.setText("xmlMobile.pageno", pageno);
		request.setText("xmlMobile.servertype", serverType);
		request.setText("xmlMobile.latitude", AppPrefs.getLatitude());
		request.setText("xmlMobile.longitude", AppPrefs.getLongitude());
		// Every page, not only the first, is posted with the dialog variant.
		postAppXmlWithDialog(request);
	}

	// 周边
	private void loadNearbyList(String funCode, int type, String latitude,
			String longitude, String keyword, String pageno) {
		XmlNode request = XmlParser.parse(this.getResources().getXml(
				R.xml.s2022));
		request.setText("xmlMobile.funCode", funCode);
		request.setText("xmlMobile.type", String.valueOf(type));
		request.setText("xmlMobile.longitude", longitude);
		request.setText("xmlMobile.latitude", latitude);
		request.setText("xmlMobile.keyword", keyword);
		request.setText("xmlMobile.shoptype", serverType);
		request.setText("xmlMobile.pageno", pageno);
		postAppXmlWithDialog(request);
	}

	// 根据不同的类型，选择按关键字搜索，或搜索我的周边
	private void loadByKeyword(String keyword, String pageno) {
		if (functionType.equals("服务")) {
			// A null or empty keyword falls through to the tag check. onCreate passes null, so the
			// first load is always type 2 or type 0.
			if (keyword != null && keyword.length() > 0) {
				loadServiceList(keyword, 1, pageno);
			} else {
				if (tag == null || !tag.equals("我的周边")) {
					loadServiceList(keyword, 2, pageno);
				} else {
					loadServiceList(keyword, 0, pageno);
				}
			}

		} else {
			// For non-service types, only index 4 or 5 sends a request. Any other index leaves
			// this branch with no request.
			if (keyword != null && keyword.length() > 0) {
				if (functionIndex == 4) {
					loadNearbyList("2022", 1, AppPrefs.getLatitude(),
							AppPrefs.getLongitude(), keyword, pageno);
				} else if (functionIndex == 5) {
					loadNearbyList("2023", 1, AppPrefs.getLatitude(),
							AppPrefs.getLongitude(), keyword, pageno);
				}
			} else {
				if (tag == null || !tag.equals("我的周边")) {
					if (functionIndex == 4) {
						loadNearbyList("2022", 2, AppPrefs.getLatitude(),
								AppPrefs.getLongitude(), keyword, pageno);
					} else if (functionIndex == 5) {
						loadNearbyList("2023", 2, AppPrefs.getLatitude(),
								AppPrefs.getLongitude(), keyword, pageno);
					}
				} else {
					if (functionIndex == 4) {
						loadNearbyList("2022", 0, AppPrefs.getLatitude(),
								AppPrefs.getLongitude(), keyword, pageno);
					} else if (functionIndex == 5) {
						loadNearbyList("2023", 0, AppPrefs.getLatitude(),
								AppPrefs.getLongitude(), keyword, pageno);
					}
				}
			}

		}
	}

	// 清空列表适配器，下次加载时重新创建
	static ServiceDetailAdapter resetAdapter(ActivityServiceDetail detail) {
		// Always returns null. Clearing the field makes the next non-empty response build a new
		// adapter and call setAdapter instead of appending.
		detail.detailAdapter = null;
		return null;
	}

	// 在屏幕中央显示提示
	static void showCenterToast(ActivityServiceDetail detail, String message) {
		Toast toast = Toast.makeText(detail, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	final boolean handleResponse(XmlNode response, int index) {
		XmlNode itemsNode = response.getXmlNode("xmlMobile.datas");
		if (itemsNode.getChildCount() > 0) {
			pageNo = Integer.valueOf(response.getText("xmlMobile.pageno"));
			totalPage = Integer.valueOf(response.getText("xmlMobile.totalpage"));

			// The footer is added only while pages remain and none is attached. For pageNo 1 of
			// totalPage 3 it is added; for 3 of 3 it is not.
			if ((pageNo != -1) && (totalPage > pageNo) && (loadingView == null)) {
				loadingView = LayoutInflater.from(this).inflate(
						R.layout.layout_refreshlistview_foot, null);
				listView.addFooterView(loadingView);
			}

			if (detailAdapter == null) {
				detailAdapter = new ServiceDetailAdapter(this, itemsNode);
				listView.setAdapter(detailAdapter);
			} else {
				// The last-page footer removal happens only on this append path. When the first
				// response is already the last page, the check above never added a footer.
				detailAdapter.addNodes(itemsNode);
				detailAdapter.notifyDataSetChanged();
				// 上拉刷新ListView处理
				if (pageNo == totalPage && loadingView != null) {// 最后一页
					// 不显示上接到listview的布局控件
					if (loadingView != null) {
						listView.removeFooterView(loadingView);
						loadingView = null;
					}
				}
			}
		} else {
			// An empty result only shows the toast; the adapter, the counters and the footer keep
			// their state.
			Toast toast = Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}

		return true;
	}

	/***************OverRide***************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_detail);
		
		Intent intent = getIntent();
		String fragTitle = intent.getStringExtra("TITLE");
		serverType = intent.getStringExtra("SERVER_TYPE");
		functionIndex = intent.getIntExtra("INDEX", 0);
		functionType = intent.getStringExtra("FUNCTION_TYPE");
		// A tag of "我的周边" switches every load to the nearby type 0 and requires location data
		// before the first request.
		tag = intent.getStringExtra("TAG");
		FrameLayout titleBar = (FrameLayout) findViewById(R.id.fl_1);
		titleBar.setBackgroundResource(R.color.cTitle);
		TextView titleView = (TextView) titleBar.findViewById(R.id.tv_1);
		titleView.setText(fragTitle);
		// One click listener serves the back button, the home button and the search field.
		ServiceDetailClickListener clickListener = new ServiceDetailClickListener(
				this);
		SquareImageView backButton = (SquareImageView) titleBar.findViewById(R.id.iv_1);
		backButton.setImageResource(R.drawable.ic_titlebar_back);
		backButton.setOnClickListener(clickListener);
		ImageButton homeButton = (ImageButton) titleBar.findViewById(R.id.iv_2);
		homeButton.setImageResource(R.drawable.ic_home);
		homeButton.setOnClickListener(clickListener);
		ViewUtil.setupTitleBar(this, R.id.fl_1, fragTitle);

		LinearLayout searchLay = (LinearLayout) findViewById(R.id.search_ll);
		EditText et = (EditText) searchLay.findViewById(R.id.et_1);
		et.setOnEditorActionListener(new SearchEditorActionListener(this, et));
		et.setOnClickListener(clickListener);
		// The cursor starts hidden; taps on the field go to clickListener.
		et.setCursorVisible(false);
		ImageView iv = (ImageView) searchLay.findViewById(R.id.iv_1);
		iv.setOnClickListener(new SearchClickListener(this, et));

		listView = (ListView) findViewById(R.id.service_detail_listview);
		// The scroll listener receives this activity so it can reach the page counters and the
		// helpers.
		listView.setOnScrollListener(new ScrollLoadListener(this));
		if (tag == null || !tag.equals("我的周边")) {
			// Without the nearby tag, page "1" is requested with no location check.
			loadByKeyword(null, "1");
		} else {
			// && binds tighter than ||, so the dialog shows when either coordinate is null, or
			// when both are shorter than two characters. If only one is short, the request still
			// goes out.
			if ((AppPrefs.getLatitude() == null)
					|| (AppPrefs.getLongitude() == null)
					|| (AppPrefs.getLatitude().length() < 2)
					&& (AppPrefs.getLongitude().length() < 2)) {// 获得经度，纬度
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("未获取位置信息");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new ServiceDetailDismissListener(
						this));
				builder.create().show();
			} else {
				loadByKeyword(null, "1");
			}
		}
	}

	@Override
	protected void onStop() {
		// Only delegates to the superclass.
		super.onStop();
	}
}
