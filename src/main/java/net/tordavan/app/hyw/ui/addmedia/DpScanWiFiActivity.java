/*
 * Lets the user pick and join a Wi-Fi network from a scan list, and drives the next step of adding
 * a device while the phone is on a network whose SSID contains HOMEPRO. onCreate reads the intent
 * extras and binds the views. It then fills the list through starScan, which runs initWifi, then
 * the scan, then DateSort. Last, it registers WifiReceiver for connectivity broadcasts, each of
 * which refreshes the current-network bar and calls getHardWareId on a HOMEPRO network. When
 * onApSuccess gets a reply carrying an xid, the activity either returns it to its caller or opens
 * DpAddApStepTwoActivity, depending on the save extra.
 */
package net.tordavan.app.hyw.ui.addmedia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.WifiAdmin;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpScanWiFiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private DpTopbarView topbarView;
	/**
	 * Starts empty and is replaced by the list from wifiAdmin in starScan; the adapter holds the
	 * same list object that DateSort reorders in place.
	 */
	private List<ScanResult> list = new ArrayList<ScanResult>();
	private ItemWifiAdapter adapter;
	private ListView listView;
	private WifiAdmin wifiAdmin;
	/**
	 * Replaced on each list tap; the listeners built in onItemClick read this field, so they act
	 * on the newest dialog.
	 */
	private WifiDialog dialog = null;
	private Socket socket = null;
	private HardWareClient client = null;
	private boolean show = false;
	/**
	 * Comes from the "save" extra, default false, and decides in onApSuccess between returning the
	 * xid to the caller and moving on to DpAddApStepTwoActivity.
	 */
	private boolean save;
	private ImageView check, current_rssi;
	private TextView current_ssid;
	private LinearLayout wifi_ll;
	WifiReceiver mWifiReceiver = new WifiReceiver();// 监听wifi状态的类
	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * id and pwd come from the "ssid" and "pwd" extras and are passed both to ac.connectAp and to
	 * the next step's bundle.
	 */
	private String id, pwd;
	private String IP;
	private String ssid;
	private String type;
	/**
	 * Stays null until onApSuccess parses a reply, so a back press before that returns a null
	 * "xid" extra.
	 */
	private String xid;
	private String version;
	private String homepro;
	DpConfirmDialog dpConfirmDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run first because initWifi and starScan write to the views it looks up,
		// and wifiAdmin must exist before starScan uses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanwifi_activty);
		initView();
		wifiAdmin = new WifiAdmin(this);
		starScan();
		registerDateTransReceiver();
		registerSocketBroadCast();
	}

	private void registerDateTransReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.setPriority(1000);
		// Stays registered until onDestroy unregisters it.
		registerReceiver(mWifiReceiver, filter);
	}

	private boolean getWifiState() {
		WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(WIFI_SERVICE);
		// Only WIFI_STATE_ENABLED gives true; a radio that is still enabling, and any state not
		// listed, also yield false.
		boolean WifiState = false;
		int wifiState = wifiManager.getWifiState();
		switch (wifiState) {
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_DISABLING:
		case WifiManager.WIFI_STATE_ENABLING:
		case WifiManager.WIFI_STATE_UNKNOWN:
			WifiState = false;
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			WifiState = true;
			break;
		}
		return WifiState;
	}

	@Override
	protected void onApSuccess(String data) {
		super.onApSuccess(data);
		Log.i("aap", "收到==" + data);
		// The reply is expected as three comma-separated fields, the first and third each
		// "key:value"; for "a:12,b:x,c:3" xid becomes "12" and version "3". Any other field count
		// is ignored.
		String[] str = data.split(",");

		if (str.length == 3) {
			String[] xidstr = str[0].split(":");
			if (xidstr.length == 2) {
				xid = xidstr[1];
				if (!TextUtils.isEmpty(xid)) {
					// With a non-empty xid the activity finishes either way: with result code 1000
					// carrying the xid when save is set, or after launching DpAddApStepTwoActivity
					// with request code 1001 and the ssid, pwd and xid.
					if (save) {
						Intent intent = new Intent();
						intent.putExtra("xid", xid);
						Log.i("aap", "finish xid==" + xid);
						setResult(1000, intent);
						finish();
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("ssid", id);
						bundle.putString("pwd", pwd);
						bundle.putString("xid", xid);
						bundle.putString("type", "ap");
						DpUIHelper.jumpForResult(DpScanWiFiActivity.this, DpAddApStepTwoActivity.class, bundle, 1001);
						finish();
					}
				}
			}
			// This still runs after finish() above, since finish() does not leave the method;
			// version is only stored.
			String[] versstr = str[2].split(":");
			if (versstr.length == 2) {
				version = versstr[1];
			}
		}
	}

	private void getHardWareId() {
		// IP is only logged here; ac.connectAp then receives the ssid and password extras from the
		// launching intent.
		IP = wifiAdmin.getHostIp();
		Log.i("aap", "address ==" + IP);
		ac.connectAp(id, pwd);
	}

	private String getssid() {
		String ssid = "";
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
		int wifiState = wifiManager.getWifiState();
		switch (wifiState) {
		case WifiManager.WIFI_STATE_DISABLING:
		case WifiManager.WIFI_STATE_ENABLING:
		case WifiManager.WIFI_STATE_UNKNOWN:
		case WifiManager.WIFI_STATE_DISABLED:
			ssid = "";
			break;
		case WifiManager.WIFI_STATE_ENABLED:
			WifiInfo winfo = wifiManager.getConnectionInfo();
			if (winfo == null) {
				ssid = "";
			} else {
				ssid = winfo.getSSID();
			}
			// WifiInfo.getSSID wraps the name in double quotes when it decodes as UTF-8, so all
			// quotes are stripped before the name is shown or matched.
			ssid = ssid.replaceAll("\"", "");
			break;
		}
		return ssid;
	}

	private void starScan() {
		// initWifi runs first so the ssid field holds the current network name, which is then
		// passed to the adapter.
		initWifi();
		// When getWifiStatus is false the list view keeps its previous adapter, or none on first
		// start.
		if (wifiAdmin.getWifiStatus()) {
			Log.i("aap", "ssid ==" + ssid);

			wifiAdmin.startScan();
			list = wifiAdmin.getWifiList(); // 得到你的结果集
			for (ScanResult result : list) {
				Log.i("sort", "result_ssid ==" + result.SSID);
			}
			// Worked case: [A, H1, B, H2] becomes [H1, A, B, H2] at i=0, then [H1, H2, B, A] at
			// i=1, so HOMEPRO networks lead while the others may change order.
			DateSort(list);
			for (ScanResult result : list) {
				Log.i("sort", "result_ssid ==" + result.SSID);
			}
			adapter = new ItemWifiAdapter(DpScanWiFiActivity.this, list, ssid);
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 把homepro热点放前面
	 * 
	 * @param scanList
	 */
	private void DateSort(List<ScanResult> scanList) {
		// For each slot i, the first entry after it whose SSID contains HOMEPRO (case-insensitive)
		// is swapped into slot i, while j stays below size. The list is sorted in place, and
		// the adapter receives the same list.
		for (int i = 0; i < scanList.size(); i++) {
			for (int j = i; j < scanList.size(); j++) {
				if (j != i) {
					if (scanList.get(j).SSID.toUpperCase().contains("HOMEPRO")) {
						Log.i("sort", "交换前：list[" + i + "]==" + scanList.get(i).SSID + ",list[" + j + "]==" + scanList.get(j).SSID);
						Collections.swap(scanList, j, i);
						Log.i("sort", "交换后：list[" + i + "]==" + scanList.get(i).SSID + ",list[" + j + "]==" + scanList.get(j).SSID);
						break;
					}
				}
			}
		}
	}

	/**
	 * 初始化wifi连接信息
	 */
	private void initWifi() {
		if (wifiAdmin.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			ssid = getssid();
			// With the radio on but no connected SSID, the bar is hidden and the toggle icon is
			// left as it was.
			if (!TextUtils.isEmpty(ssid)) {
				check.setImageResource(R.drawable.vstc_switch_n);
				current_ssid.setText(ssid);
				getWiFiRssi(current_rssi);
				wifi_ll.setVisibility(View.VISIBLE);
			} else {
				wifi_ll.setVisibility(View.GONE);
			}
		} else {
			// WifiReceiver sets the same two icons on each broadcast, so the toggle follows the
			// radio state.
			check.setImageResource(R.drawable.vstc_switch_p);
			wifi_ll.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取连接wifi的强度信息
	 */
	private void getWiFiRssi(View view) {
		int wifi_rssi = wifiAdmin.getRSSI();
		// RSSI is in negative dBm, so its magnitude picks the icon: -60 gives 60, which falls in
		// 51..65 and shows wifi_level_3; anything above 90 shows wifi_level_0.
		int level = abs(wifi_rssi);
		if (level <= 50) {
			current_rssi.setImageResource(R.drawable.wifi_level_4);
		} else if (level > 50 && level <= 65) {
			current_rssi.setImageResource(R.drawable.wifi_level_3);
		} else if (level > 65 && level <= 75) {
			current_rssi.setImageResource(R.drawable.wifi_level_2);
		} else if (level > 75 && level <= 90) {
			current_rssi.setImageResource(R.drawable.wifi_level_1);
		} else {
			current_rssi.setImageResource(R.drawable.wifi_level_0);
		}
		Log.i("aap", "获取信号强度 ==" + wifi_rssi);
	}

	/**
	 * 获取绝对值方法
	 * 
	 * @param a
	 * @return 绝对值
	 */
	private int abs(int a) {
		int i, m;
		// m is the sign bit, 1 for a negative a and 0 otherwise, so the factor 1-2m is -1 or 1;
		// for a=-67, m=1 and i=(1-2)*-67=67.
		m = a >>> 31;
		i = (1 - (m << 1)) * a;
		return i;
	}

	private void initView() {
		// The "ssid" extra goes into id, not into the ssid field, which holds the phone's current
		// network.
		pwd = getIntent().getStringExtra("pwd");
		id = getIntent().getStringExtra("ssid");
		type = getIntent().getStringExtra("type");
		save = getIntent().getBooleanExtra("save", false);
		check = (ImageView) findViewById(R.id.wifi_check);
		current_rssi = (ImageView) findViewById(R.id.current_rssi);
		current_ssid = (TextView) findViewById(R.id.current_ssid);
		topbarView = (DpTopbarView) findViewById(R.id.topbar);
		listView = (ListView) findViewById(R.id.scan_wifi_list);
		wifi_ll = (LinearLayout) findViewById(R.id.current_wifi_ll);

		topbarView.setTitle(getString(R.string.wifi_title)).setBackgroundColor(getResources().getColor(R.color.dp_green));
		topbarView.setLeftImageButton(R.drawable.wifi_back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This back button and the hardware back key in onKeyDown both finish with result
				// code 1000 and the current xid.
				Intent intent = new Intent();
				intent.putExtra("xid", xid);
				Log.i("aap", "finish xid==" + xid);
				setResult(1000, intent);
				finish();
			}
		});
		topbarView.setRightText(R.string.wifi_scan, getResources().getColor(R.color.dp_white), new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				starScan();
			}
		});
		listView.setOnItemClickListener(this);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The loading dialog stays up until WifiReceiver hides it on the next connectivity
				// broadcast.
				showLoadingDlg();
				if (getWifiState()) {
					wifiAdmin.closeWifi();
				} else {
					wifiAdmin.openWifi();
				}

			}
		});
		dpConfirmDialog = new DpConfirmDialog(this, R.style.confirm_dialog);
	}

	@Override
	public void onItemClick(AdapterView<?> adv, View v, final int position, long arg3) {
		// There are three cases. A saved configuration is reused once openWifi succeeds. An
		// unsaved HOMEPRO network is joined with an empty password and the adapter's type. Any
		// other network asks for a password first. The dialog is dismissed only when Connect
		// succeeds; on failure a toast appears and the dialog stays open.
		final String ssid = adapter.getItem(position).SSID;
		final WifiConfiguration wifiConfiguration = wifiAdmin.IsExsits(ssid);
		dialog = new WifiDialog(this, R.style.confirm_dialog);
		dialog.init();
		dialog.config(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (wifiConfiguration == null) {
					if (ssid.toUpperCase().contains("HOMEPRO")) {// homepro连接
						boolean con = wifiAdmin.Connect(adapter.getItem(position).SSID, "", adapter.getType(position));
						if (con) {
							DpUIHelper.t(DpScanWiFiActivity.this, getString(R.string.wifi_connet_tip1));
							dialog.dismiss();
						} else {
							DpUIHelper.t(DpScanWiFiActivity.this, getString(R.string.wifi_connet_tip2));
						}
					} else {
						// The second config call on the same dialog swaps in the listener that
						// reads the typed ssid and password.
						dialog.showInputDialog();
						dialog.config(adapter.getItem(position).SSID, new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								String ssid = dialog.getssid();
								String pwd = dialog.getpwd();
								boolean con = wifiAdmin.Connect(ssid, pwd, adapter.getType(position));
								if (con) {
									DpUIHelper.t(DpScanWiFiActivity.this, getString(R.string.wifi_connet_tip1));
									dialog.dismiss();
								} else {
									DpUIHelper.t(DpScanWiFiActivity.this, getString(R.string.wifi_connet_tip2));
								}
							}
						});
					}
				} else {
					// If openWifi returns false, nothing happens and the dialog stays open.
					if (wifiAdmin.openWifi()) {

						boolean con = wifiAdmin.Connect(wifiConfiguration);

						if (con) {
							DpUIHelper.t(DpScanWiFiActivity.this, getString(R.string.wifi_connet_tip1));
							dialog.dismiss();
						} else {
							DpUIHelper.t(DpScanWiFiActivity.this, getString(R.string.wifi_connet_tip2));
						}
					}
				}
			}
		});
		dialog.show();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy to pair with the registration in onCreate, since the
		// receiver touches this activity's views.
		unregisterReceiver(mWifiReceiver);
		super.onDestroy();
	}

	private void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here; repeats while the key is held fall through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.putExtra("xid", xid);
			Log.i("aap", "finish xid==" + xid);
			setResult(1000, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("app", "跳转到这里 requestCode==" + requestCode + ",resultCode =" + resultCode);
		// Request code 1001 matches the DpAddApStepTwoActivity launch in onApSuccess. Result 1001
		// shows a long toast, and result 1002 shows a confirm dialog whose two buttons both
		// dismiss it and finish.
		if (requestCode == 1001 && resultCode == 1001) {
			DpUIHelper.t_long(DpScanWiFiActivity.this, getString(R.string.have_binding));
		} else if (requestCode == 1001 && resultCode == 1002) {
			dpConfirmDialog.config(getString(R.string.warm_prompt), getString(R.string.user_have_binding), getString(R.string.cancel),
					getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dpConfirmDialog.dismiss();
							finish();
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dpConfirmDialog.dismiss();
							finish();
						}
					});
			dpConfirmDialog.show();
		}
	}

	/**
	 * 监听wifi状态
	 */
	class WifiReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only CONNECTIVITY_ACTION is acted on, the one action in the registered filter.
			if (TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (getWifiState()) {
					check.setImageResource(R.drawable.vstc_switch_n);
				} else {
					check.setImageResource(R.drawable.vstc_switch_p);
				}
				// Both branches hide the loading dialog shown by the toggle; getssid is called
				// again for each use, so each call reads the state at that moment.
				if (TextUtils.isEmpty(getssid())) {
					hideLoadingDlg();
					wifi_ll.setVisibility(View.GONE);
				} else {
					hideLoadingDlg();
					wifi_ll.setVisibility(View.VISIBLE);
					getWiFiRssi(current_rssi);
					current_ssid.setText(getssid());
					Log.i("aap", "Bssid ==" + wifiAdmin.getBSSID());
					// Each broadcast that arrives while on a HOMEPRO network calls getHardWareId
					// again, so it may run more than once per connection.
					if (getssid().toUpperCase().contains("HOMEPRO")) {
						getHardWareId();
					}
				}
			}
		}
	}
}
