/*
 * A list-row view that shows one shared device's title and share code and acts on it. setBean
 * stores the bean in res. When is_op equals "1", it also colours the icon and reveals the copy and
 * member controls. onClick then reads res to do one of three things: open the change-code dialog,
 * open the share-member screen with the device's number, id and title, or build a time-limited
 * share link. When the change-code dialog calls back, onClickChangeCode asks the server for a new
 * code and writes it to res, to the label and to the app's cached hardware list.
 */
package net.tordavan.app.hyw.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.ApiCallback;
import net.tordavan.app.hyw.bean.DpCode;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpShareEquipment;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.ui.user.DpDeviceShareActivity;
import net.tordavan.app.hyw.ui.user.DpShareManageActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.CQDialog;
import net.tordavan.app.hyw.widget.CustomDatePicker;
import net.tordavan.app.hyw.widget.DpShareDeviceDialog;
import net.tordavan.app.hyw.widget.DpShareDialog;

public class ShareEquipmentTpl extends BaseTpl<DpShareEquipment> implements View.OnClickListener, DpShareDeviceDialog.OnShareDeviceListner {
	private Context context;
	private ImageView share_icon;
	private TextView share_code;
	private TextView share_member;
	private TextView title;
	/**
	 * Bean last given to setBean. Every click handler and the code-change callback read or update
	 * it, so they assume setBean has already run.
	 */
	DpShareEquipment res;
	View copy;
	SimpleDateFormat format;

	Calendar ca;

	/**
	 * days holds the expiry as "yyyy-MM-dd HH:mm" text, url_time holds the same moment in whole
	 * seconds since the epoch, and url holds the share link ending in that value and the code; the
	 * copy click and the date-picker handler both write them.
	 */
	String days;
	CustomDatePicker customDatePicker1;
	CQDialog dialog;
	String url_time;
	private String url;
	boolean showdialog = false;
	private int QR_WIDTH = 500;
	private int QR_HEIGHT = 500;
	int mYear, mMonth, mDay, mHour, mMinute;

	public ShareEquipmentTpl(Context context) {
		super(context);
		this.context = context;
	}

	public ShareEquipmentTpl(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.device_share_item;
	}

	@Override
	protected void initView() {
		title = (TextView) findViewById(R.id.title);
		share_code = (TextView) findViewById(R.id.myshareCode);
		share_member = (TextView) findViewById(R.id.share_member);
		share_icon = (ImageView) findViewById(R.id.share_icon);
		copy = findViewById(R.id.copy);
		findViewById(R.id.item).setOnClickListener(this);
		copy.setOnClickListener(this);
		share_member.setOnClickListener(this);
	}

	@Override
	public void setBean(DpShareEquipment bean, int position) {
		// A null bean fails this test, so the row keeps whatever it showed before.
		if (bean instanceof DpShareEquipment) {
			res = (DpShareEquipment) bean;
			title.setText(res.getTitle());
			share_code.setText(res.getCode());
			// Only the exact string "1" enables the controls. Any other value, including null,
			// greys the icon and hides copy and member, so those two can't be tapped.
			if("1".equals(res.getIs_op())){
				share_icon.setImageResource(R.drawable.dp_ic_devicesharecode);
				copy.setVisibility(View.VISIBLE);
				share_member.setVisibility(View.VISIBLE);
			}else {
				share_icon.setImageResource(R.drawable.dp_ic_devicesharecode_grey);
				share_member.setVisibility(View.GONE);
				copy.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.item:
				// The row itself opens the change-code dialog only when is_op is "1"; otherwise
				// the tap does nothing.
				if("1".equals(res.getIs_op())) {
				DpShareDeviceDialog dialog = new DpShareDeviceDialog(_activity, R.style.bottom_dialog);
				dialog.setListner(ShareEquipmentTpl.this);
				dialog.show();
				}
				break;
			case R.id.share_member:
				if("1".equals(res.getIs_op())){
				Bundle bundle = new Bundle();
				bundle.putString("hardware_no", res.getHardware_no());
				bundle.putString("hardware_id", res.getHardware_id());
				bundle.putString("title", res.getTitle());
				DpUIHelper.jump(_activity, DpShareManageActivity.class, bundle);
				}
				break;
			case R.id.copy:
				// No is_op check is needed here, because the copy view is visible only when is_op
				// is "1".
				DpShareDialog dialog = new DpShareDialog(_activity, R.style.bottom_dialog);
				ca = Calendar.getInstance();
				// 当前时间加一年
				ca.add(Calendar.YEAR, +1);
				// The pattern drops seconds, so formatting and then parsing truncates the expiry
				// to the start of its minute. Dividing milliseconds by 1000 then gives whole
				// seconds, e.g. 90,000 ms becomes "90".
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
				days = format.format(ca.getTime());
				try {
					url_time = (format.parse(days).getTime() / 1000) + "";
					// The link is SHARE_HWCODE, then the seconds value, then "&hwCode=" and the
					// code currently shown in share_code.
					url = DpUrls.SHARE_HWCODE + url_time + "&hwCode=" + share_code.getText().toString();
					LogUtils.d("share_code.getText().toString():" + share_code.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
				dialog.setHw_code(share_code.getText().toString());
				dialog.showForHareWareCode(url);
				break;
			default:
				break;
		}
	}

	private void initDatePicker() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		sdf.format(new Date());
		// The handler parses the chosen time with the format field, which the copy click assigns.
		// It then rebuilds url the same way as the copy click and refreshes the dialog's image and
		// expiry title.
		customDatePicker1 = new CustomDatePicker(context, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				// 回调接口，获得选中的时间
				days = time;
				try {
					url_time = (format.parse(days).getTime() / 1000) + "";
					url = DpUrls.SHARE_HWCODE + url_time + "&hwCode=" + share_code.getText().toString();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				LogUtils.d("System.currentTimeMillis():" + System.currentTimeMillis() + " url_time:" + url_time + " url:" + url);
				dialog.setImage(url);
				dialog.setTitleTimeText(days + " " + context.getString(R.string.abate));
			}
		}, "2018-01-01 00:00", "2100-01-01 00:00"); // 初始化日期格式请用：yyyy-MM-dd HH:mm，否则不能正常运行
		customDatePicker1.showSpecificTime(true); // 显示时和分
		customDatePicker1.setIsLoop(true); // 允许循环滚动
	}

	/**
	 * Puts the trimmed content on the clipboard as plain text, replacing what was there.
	 */
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(content.trim());
	}

	/**
	 * Returns the clipboard's current text with surrounding whitespace removed.
	 */
	public static String paste(Context context) {
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		return cmb.getText().toString().trim();
	}

	@Override
	public void onClickChangeCode(View view) {
		// The loading dialog is shown before the request, and every callback, including
		// onApiStart, hides it again. Exceptions raised while starting the request, such as a host
		// activity that is not a DpDeviceShareActivity, are printed and ignored.
		try {
			((DpDeviceShareActivity) _activity).showLoadingDlg();
			ac.api.updateCode(res.getHardware_id(), res.getHardware_no(), new ApiCallback() {
				@Override
				public void onApiStart(String tag) {
					((DpDeviceShareActivity) _activity).hideLoadingDlg();
				}

				@Override
				public void onApiSuccess(DpResult resD, String tag) {
					((DpDeviceShareActivity) _activity).hideLoadingDlg();
					// Only an OK result carries a new code. Failures leave the old code both on
					// screen and in the cache.
					if (resD.isOK()) {
						DpCode mDpCode = (DpCode) resD;
						res.setCode(mDpCode.getCode());
						share_code.setText(res.getCode());
						// Every cached hardware whose id matches gets the new code, so the shared
						// list stays in step with this row.
						for (DpHardWare item : ac.hardWares.getContent()) {
							if (item.getHardware_id().equals(res.getHardware_id())) {
								item.setCode(res.getCode());
							}
						}

					}

				}

				@Override
				public void onApiLoading(long count, long current, String tag) {
					((DpDeviceShareActivity) _activity).hideLoadingDlg();
				}

				@Override
				public void onApiFailure(Throwable t, int errorNo, String strMsg, String tag) {
					((DpDeviceShareActivity) _activity).hideLoadingDlg();
				}

				@Override
				public void onParseError(String tag) {
					((DpDeviceShareActivity) _activity).hideLoadingDlg();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
