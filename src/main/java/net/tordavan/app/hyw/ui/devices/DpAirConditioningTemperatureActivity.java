/*
 * Shows seventeen temperature buttons for an air conditioner, each bound in order to an entry of
 * the temperatures list from the launching Intent. Clicking a button gives its entry an unused IR
 * code if it still holds "-1", stores the updated list and code map as this activity's result, and
 * sends the entry's command for equipment_no through ac.deviceControl. A Handler closes the
 * loading dialog one second after the last click.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpDragableBean;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpDragableButton;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpAirConditioningTemperatureActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = DpAirConditioningTemperatureActivity.class.getSimpleName();
	List<DpDragableButton> buttons;
	String equipment_no;
	private ArrayList<DpDragableBean> temperatures;
	/**
	 * Maps each assigned IR code to the index, as a string, of the temperature entry that owns it;
	 * replaced in initView by the map the Intent carries.
	 */
	private HashMap<String, String> useIRVualeMap = new HashMap<String, String>();
	private DpTopbarView topbar;
	Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dp_kongtiao_temperature);
		Log.i(TAG, "====onCreate======");
		initView();
		registerSocketBroadCast();
	}

	private void initView() {
		// The caller must pass at least seventeen entries, one per button, or the binding loop
		// throws IndexOutOfBoundsException.
		temperatures = (ArrayList<DpDragableBean>) getIntent().getSerializableExtra("temperatures");
		useIRVualeMap = (HashMap<String, String>) getIntent().getSerializableExtra("useIRVualeMap");
		equipment_no = getIntent().getStringExtra("equipment_no");
		topbar = (DpTopbarView) findViewById(R.id.topbar);
		topbar.setMode(2).setTitle(getString(R.string.temperature_code)).setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));

		buttons = new ArrayList<DpDragableButton>();
		buttons.add((DpDragableButton) findViewById(R.id.t16));
		buttons.add((DpDragableButton) findViewById(R.id.t17));
		buttons.add((DpDragableButton) findViewById(R.id.t18));
		buttons.add((DpDragableButton) findViewById(R.id.t19));
		buttons.add((DpDragableButton) findViewById(R.id.t20));
		buttons.add((DpDragableButton) findViewById(R.id.t21));
		buttons.add((DpDragableButton) findViewById(R.id.t22));
		buttons.add((DpDragableButton) findViewById(R.id.t23));
		buttons.add((DpDragableButton) findViewById(R.id.t24));
		buttons.add((DpDragableButton) findViewById(R.id.t25));
		buttons.add((DpDragableButton) findViewById(R.id.t26));
		buttons.add((DpDragableButton) findViewById(R.id.t27));
		buttons.add((DpDragableButton) findViewById(R.id.t28));
		buttons.add((DpDragableButton) findViewById(R.id.t29));
		buttons.add((DpDragableButton) findViewById(R.id.t30));
		buttons.add((DpDragableButton) findViewById(R.id.t31));
		buttons.add((DpDragableButton) findViewById(R.id.t32));

		// Button i shows temperatures[i], so t16 gets entry 0 and t32 gets entry 16.
		for (int i = 0; i < buttons.size(); i++) {
			DpDragableButton item = buttons.get(i);
			DpDragableBean bean = temperatures.get(i);
			item.setBean(bean);
			bean.setIsDotRectShow(true);
			bean.setIsDeleteShow(false);
			bean.setIsEidtable(false);
			bean.setIsDraggable(false);
			bean.setBgType(1000);
			item.render();
			item.setOnClickListener(this);
		}

	}

	public void showLoading() {
		// Removing the pending hide first means a second click within the second restarts the
		// timer, so an earlier hide cannot close the new dialog early.
		mHandler.removeCallbacks(run);
		showLoadingDlg();
		mHandler.postDelayed(run, 1000);
	}

	@Override
	public void onClick(View btn) {
		showLoading();
		DpDragableButton btn_me = (DpDragableButton) btn;
		DpDragableBean mbean = btn_me.getBean();
		for (int i = 0; i < buttons.size(); i++) {
			if (buttons.get(i).getId() == btn.getId()) {
				// "-1" marks an entry with no code yet. With codes 1 and 2 taken, clicking index 5
				// sets its command to "3" and adds "3" -> "5" to the map.
				if ("-1".equals(temperatures.get(i).getCommand())) {
					String ir = generateIRValue();
					temperatures.get(i).setCommand(ir);
					useIRVualeMap.put(ir, i + "");
				}
				break;
			}

		}
		// Reusing the launch Intent keeps its other extras. The result is set on every click, so
		// whenever the screen finishes it returns the latest list and map.
		Intent intent = getIntent();
		intent.putExtra("temperatures", temperatures);
		intent.putExtra("useIRVualeMap", useIRVualeMap);
		setResult(RESULT_OK, intent);
		ac.deviceControl.changeIr(equipment_no, mbean.getCommand());

	}

	Runnable run = new Runnable() {
		@Override
		public void run() {
			hideLoadingDlg();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(run);
	}

	/**
	 *
	 * 描述：生成可用的irvalue
	 *
	 */
	private String generateIRValue() {
		// Takes the lowest value from 1 to 254 that is not already a key. If every value is taken,
		// ir stays the empty string.
		String ir = "";
		for (int i = 1; i < 255; i++) {
			if (!useIRVualeMap.containsKey("" + i)) {
				ir = i + "";
				break;
			}
		}
		return ir;
	}

}
