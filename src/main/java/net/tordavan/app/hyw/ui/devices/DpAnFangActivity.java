/*
 * Lists a group of security devices, lets the user arm or disarm all of them at once, and shows
 * each device's state as a checked flag. The group arrives as Intent extras: a count plus one
 * serialized equipment per index. It is loaded before the adapter is built, and then a status
 * query goes out for each device. The arm and disarm buttons send one update per device. Replies
 * come back through onApiSuccess tagged anfang_update or anfang_status; that method flips the
 * checked flags and refreshes the adapter. Shared Constant fields FLAG and AFEQUTMENT let an
 * update for a single device be reflected here too.
 */
package net.tordavan.app.hyw.ui.devices;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.base.BaseListAdapter;
import net.tordavan.app.hyw.bean.DpAnFangBean;
import net.tordavan.app.hyw.bean.DpAnFangList;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.view.DpAreaEquipmentTpl;
import net.tordavan.app.hyw.widget.DpCircleImageButton;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpAnFangActivity extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private RelativeLayout linearLayout;
    private BaseListAdapter<DpEquipment> adapter;
    private DpCircleImageButton button, button2;
    private DpTopbarView topbar;
    private String state; // 1代表布防，2代表撤防
    private Bundle bundle = new Bundle();
    private int num = 0;
    private boolean flag = true;
    private int position = 0;
    /**
     * The equipment from the "equipment" extra; its hardware id is used in every bulk arm or
     * disarm request. onApiSuccess's parameter of the same name hides this field there.
     */
    DpEquipment res;
    /**
     * Backs the adapter; filled once by getAnFangList from the indexed Intent extras.
     */
    ArrayList<DpEquipment> list = new ArrayList<DpEquipment>();
    private DpCircleImageButton checkbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_anfang);
        registerSocketBroadCast();
        initView();
        Log.i("tag", "ActivityName===" + DpAnFangActivity.class.toString());
    }

    private void initView() {
        res = (DpEquipment) getIntent().getSerializableExtra("equipment");
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        listView = (ListView) findViewById(R.id.anfang_lv);
        linearLayout = (RelativeLayout) findViewById(R.id.anfang_swith);
        button = (DpCircleImageButton) findViewById(R.id.checkbox);
        button2 = (DpCircleImageButton) findViewById(R.id.checkbox2);
        button.setOnClickListener(this);
        button2.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        // Runs before initAdapter and refresh because both of them read list.
        getAnFangList();
        topbar.setTitle(getString(R.string.anfang)).setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getResult();
            }
        }).setRightText(R.string.edit_equipment, editClickListener);
        initAdapter();
        refresh();
    }

    /**
     * Used by both the top bar's back arrow and the hardware back key: finishes with RESULT_OK and
     * an empty Intent.
     */
    public void getResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
        Log.i("tag", "跳转了");

    }

    private void initAdapter() {
        if (listView != null) {
            // Rows are rendered with DpAreaEquipmentTpl; changes to checked flags appear only
            // after notifyDataSetChanged.
            adapter = new BaseListAdapter<DpEquipment>(listView, _activity, list, DpAreaEquipmentTpl.class, null);
            listView.setAdapter(adapter);
        }
    }


    public void refresh() {
        if (list != null) {
            for (DpEquipment item : list) {
                // Sends one status request per device; each reply comes back to onApiSuccess with
                // tag anfang_status.
                ac.api.anfang_status(item.getEquipment_id(), item.getHardWare().getHardware_id(), this);
            }
        }
    }


    private void getAnFangList() {
        String s = getIntent().getStringExtra("size");
        // size must be a numeric string, or parseInt throws NumberFormatException. Keys are then
        // read as equipment0 through equipment(size-1); for example, size "3" reads three keys.
        // Each key must be present, because the log line below calls a method on every entry.
        num = Integer.parseInt(s);
        Log.i("tag", "num===" + num);
        for (int i = 0; i < num; i++) {
            DpEquipment sa = (DpEquipment) getIntent().getSerializableExtra("equipment" + i);
            list.add(sa);
            Log.i("tag", "anfanglist==" + i + "=====" + list.get(i).getEquipment_id());
        }
        Log.i("tag", "list.size()=======" + list.size());
        for (DpEquipment dpEquipment : list) {
            Log.i("tag", "equipment===" + dpEquipment.getEquipment_id());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Arm sends status "1" for every device, all under res's hardware id. state records
            // the direction so the replies know which way to set the flags.
            case R.id.checkbox:
                for (DpEquipment dpEquipment : list) {
                    ac.api.anfang_update(dpEquipment.getEquipment_id(), "1", res.getHardWare().getHardware_id(), this);
                }

                state = "1";
                break;
            case R.id.checkbox2:
                for (DpEquipment dpEquipment : list) {
                    ac.api.anfang_update(dpEquipment.getEquipment_id(), "2", res.getHardWare().getHardware_id(), this);
                }
                state = "2";
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.i("tag", "getEquipment_id()=====" + list.get(position).getEquipment_no());
        // The log URL is DpUrls.ANFANGLOG followed by ac.xid, the row's equipment number and
        // ac.user_id, joined by &.
        DpWebViewActivity.gotoActivity(_activity, getString(R.string.anfang), DpUrls.ANFANGLOG + ac.xid + "&" + list.get(position).getEquipment_no() + "&" + ac.user_id);
        this.position = position;

    }


    private View.OnClickListener editClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            DpUIHelper.t(DpAnFangActivity.this, getString(R.string.Management_of_equipment));

        }
    };

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        // Here res is the DpResult reply, not the field.
        if (res.isOK() && "anfang_update".equals(tag)) {
            Log.i("tag", "二级按下");
            Log.i("tag", "state=" + state);
            // state is cleared inside the loop, so every device is still flagged, but only the
            // first successful reply of a batch takes these branches. Later replies from the same
            // batch fall through to the Constant.FLAG checks.
            if ("1".equals(state)) {
                for (DpEquipment dpEquipment : list) {
                    dpEquipment.setChecked(true);
                    state = "";
                }
                DpUIHelper.t(this, getString(R.string.bufang));
            } else if ("2".equals(state)) {
                for (DpEquipment dpEquipment : list) {
                    dpEquipment.setChecked(false);
                    state = "";
                }
                DpUIHelper.t(this, getString(R.string.chefang));
            } else if (Constant.FLAG.equals("open")) {
                DpUIHelper.t(this, getString(R.string.bufang));
                Log.i("tag", "执行打开");
                Log.i("tag", "Constant.AFEQUTMENT===" + Constant.AFEQUTMENT);
                for (DpEquipment dpEquipment : list) {
                    Log.i("tag", "equipment.getEquipment_id()===" + dpEquipment.getEquipment_id());
                    if (Constant.AFEQUTMENT.equals(dpEquipment.getEquipment_id())) {
                        dpEquipment.setChecked(true);
                        Log.i("tag", "设备" + dpEquipment.getEquipment_id() + "打开");
                        ac.api.anfang_status(dpEquipment.getEquipment_id(), dpEquipment.getHardWare().getHardware_id(), this);
                    }
                    hideControlTipDlg();

                    // FLAG is reset inside the loop, so an empty list leaves it set to "open".
                    Constant.FLAG = "";
                }

            } else if (Constant.FLAG.equals("close")) {
                DpUIHelper.t(this, getString(R.string.chefang));
                Log.i("tag", "执行关闭");
                Log.i("tag", "Constant.AFEQUTMENT===" + Constant.AFEQUTMENT);
                for (DpEquipment dpEquipment : list) {
                    Log.i("tag", "equipment.getEquipment_id()===" + dpEquipment.getEquipment_id());
                    if (Constant.AFEQUTMENT.equals(dpEquipment.getEquipment_id())) {
                        dpEquipment.setChecked(false);
                        Log.i("tag", "设备" + dpEquipment.getEquipment_id() + "关闭");
                        ac.api.anfang_status(dpEquipment.getEquipment_id(), dpEquipment.getHardWare().getHardware_id(), this);
                    }
                    hideControlTipDlg();

                }
                // Unlike the open branch, the reset comes after the loop, so it happens even when
                // list is empty.
                Constant.FLAG = "";
            }
            // Runs after every successful anfang_update reply, whichever branch was taken.
            adapter.notifyDataSetChanged();
        }
        if (res.isOK() && "anfang_status".equals(tag)) {
            Log.i("tag", "获取成功2");
            // Any anfang_status reply of another type would throw ClassCastException on this cast.
            DpAnFangList dpAnFangList = (DpAnFangList) res;
            ArrayList<DpAnFangBean> content = dpAnFangList.getContent();
            if (content != null) {
                for (DpAnFangBean bean : content) {
                    Log.i("TAG", "AnFangBean========" + bean.toString());
                    String equipment_id2 = bean.getEquipment_id();
                    for (DpEquipment dpEquipment : list) {
                        Log.i("tag", "equipment_id====" + dpEquipment.getEquipment_id() + ",bean_id=====" + equipment_id2);
                        if (dpEquipment.getEquipment_id().equals(equipment_id2)) {
                            // open_status "1" checks the row and "2" unchecks it. Any other value
                            // leaves the current flag as it is.
                            if ("1".equals(bean.getOpen_status())) {
                                dpEquipment.setChecked(true);
                            } else if ("2".equals(bean.getOpen_status())) {
                                dpEquipment.setChecked(false);
                            }

                        }

                    }
                    // The list refreshes once per returned bean, not once per reply.
                    adapter.notifyDataSetChanged();
                }
            }
            // Hidden on every successful status reply, even when content is null.
            hideControlTipDlg();

        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean b = false;
        // Only the first back key event (repeat count 0) finishes with RESULT_OK and is consumed.
        // Any other key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent();

            setResult(RESULT_OK, intent);
            finish();
            b = true;
        }
        return b;

    }
}
