/*
 * Edits one device entry: its title, subtitle and icon, plus, on host accounts, the area it
 * belongs to and, for viewer devices, motion-detection and upgrade handling. onCreate reads the
 * launch extras, then initView loads the device, initArea fetches its current area and
 * initSelectItem builds the eight-slot icon grid. Icon picks, area picks and text edits all write
 * into mDpEquipment (or mDpHardWare) and the area fields. onSubmit then sends them through ac.api.
 * Replies come back asynchronously through onApiSuccess, keyed by tag, and through onMaoYanMessage
 * for viewer events; those handlers decide whether to chain an area save, return a result, or jump
 * to the main screen before finishing.
 */
package net.tordavan.app.hyw.maoyan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.eques.icvss.api.ICVSSUserInstance;

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.base.PicBaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentAreaBean;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.addArea.DpEquipmentInAreaActivity;
import net.tordavan.app.hyw.ui.common.DpYuemasUserActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpCircleImageButton;
import net.tordavan.app.hyw.widget.DpConfirmDialog;
import net.tordavan.app.hyw.widget.DpPicChooserDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DpEditMaoYanActivity extends PicBaseActivity implements View.OnClickListener{

    View checkbox;
    EditText titleEt;
    EditText subTitleEt;
    /**
     * Grid slot currently marked as selected; -1 means none yet, so the first changeItemSelect
     * call has no previous marker to hide.
     */
    int curIndex = -1;

    public static final String EQUIPMENT = "equipment";
    public static final String ADDEQUIPMENT = "addequipment";
    private int group;
    private int child;
    DpEquipment mDpEquipment;
    DpEquipment sec_res;
    DpHardWare mDpHardWare;

    @BindView(R.id.area_ll)
    LinearLayout areaLl;
    @BindView(R.id.area_iv)
    ImageView areaIv;
    @BindView(R.id.area_tv)
    TextView areaTv;

    /**
     * Static, so it is shared by every instance of this screen; onDestroy clears it only when it
     * still points at this instance's grid.
     */
    public static GridLayout selectGl;
    ImageView icon;
    TextView title;
    TextView content;
    String hardware_id;
    String equipment_no;
    String power;
    private String hardware_no;
    private DpTopbarView topbar;
    Bitmap mBitmap = null;

    private String type;
    private String bid;
    private String uid;
    private boolean update_flag = false;

    private ICVSSUserInstance icvss;
    private DpAppContext ac;

    /**
     * Area chosen for the device; "0" is shown as the all-areas label, and this value is what
     * addEquipmentArea saves after a successful update.
     */
    String area_id = "0";
    String area_name = "";
    String parent_id = "";
    boolean is_host = false;
    String mArea_id = "0";
    private DpCircleImageButton alarmSwitch;
    private LinearLayout llLockNoSet;
    private LinearLayout llAlarmSet;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maoyan_edit_activity);
        ButterKnife.bind(this);
        // The client in ICVSS is fetched before initView because initView already sends
        // device-info and device-list queries when the device is a viewer or has a paired entry.
        ac = (DpAppContext) getApplication();
        hardware_no = getIntent().getStringExtra("hardware_no");
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        type = getIntent().getStringExtra("type");
        bid = getIntent().getStringExtra("bid");
        uid = getIntent().getStringExtra("uid");
        Log.e("zzz", "uid = " + uid);
        topbar.setTitle(getString(R.string.device_manage))
                .setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
        icvss = ICVSSUserModule.getInstance(null).getIcvss();
        registerSocketBroadCast();
        // initView must run first: initArea and initSelectItem both read mDpEquipment, which is
        // only assigned from the intent inside initView.
        initView();
        initArea();
        initSelectItem();
    }

    private void initArea() {
        // Only the "equipment" and "addequipment" launch types set up the area row; any other type
        // leaves it in its layout default state.
        if (type.equals("equipment")) {
            //设备分区
            if (getIntent().getBooleanExtra("type_edit", false)) {
                //编辑
                hardware_no = getIntent().getStringExtra("hardware_no");
                equipment_no = getIntent().getStringExtra("equipment_no");
                hardware_id = getIntent().getStringExtra("hardware_id");
                is_host = getIntent().getBooleanExtra("is_host", false);
                // power is stored as "1" (may edit the area) or "2" (may not), the same form as
                // the value getIs_op returns in the other branch, so the click handler can compare
                // against "1" in both cases.
                if (getIntent().getBooleanExtra("power", false)) {
                    power = "1";
                } else {
                    power = "2";
                }
                LogUtils.i("is_host:" + is_host + ",power:" + power);
            } else {
                // Not launched as an edit, so the hub identity and permission come from the app's
                // current hardware instead of from the extras.
                hardware_no = ac.xid;
                hardware_id = ac.hardware_id;
                equipment_no = mDpEquipment.getEquipment_no();
                is_host = ac.is_host();
                power = ac.currentHardWare.getIs_op();
                LogUtils.i("is_host:" + is_host + ",power:" + power);
            }
            // Only host accounts see the area row and query the device's area; for others the row
            // is never made visible.
            if (is_host) {
                LogUtils.i("hardware_no:" + hardware_no + " equipment_no:" + equipment_no);
                areaLl.setVisibility(View.VISIBLE);
                areaLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the area picker with the current selection; its answer arrives in
                        // onActivityResult under request code 1001.
                        if (power.equals("1")) {
                            Bundle data = new Bundle();
                            data.putString("area_id", area_id);
                            data.putString("area_name", area_name);
                            data.putString("parent_id", parent_id);
                            data.putString("hardware_id", hardware_id);
                            data.putString("hardware_no", hardware_no);
                            DpUIHelper.jumpForResult(_activity, DpEquipmentInAreaActivity.class, data, 1001);
                        } else {
                            DpUIHelper.t(_activity, getString(R.string.unable_edit));
                        }
                    }
                });
                LogUtils.i("is_host:" + is_host);
                areaTv.setTextColor(getResources().getColor(R.color.dp_green));
                areaTv.setText(":" + getString(R.string.add_in_area));
                LogUtils.i("areaTv");
                // Fetches the area this device is in; the reply updates area_id, area_name,
                // parent_id and the label in onApiSuccess.
                ac.api.getEquipmentArea(hardware_no, equipment_no, this);
            }
        } else if (type.equals("addequipment")) {
            //添加设备分区
            if (mDpEquipment != null) {
                if (ac.is_host()) {
                    hardware_id = ac.hardware_id;
                    hardware_no = ac.xid;
                    equipment_no = mDpEquipment.getEquipment_no();
                    LogUtils.i("hardware_no:" + hardware_no + " equipment_no:" + equipment_no);
                    areaLl.setVisibility(View.VISIBLE);
                    areaLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Unlike the edit path, the permission is read live from the current
                            // hardware at click time rather than captured in power.
                            if (ac.currentHardWare.getIs_op().equals("1")) {
                                Bundle data = new Bundle();
                                data.putString("area_id", area_id);
                                data.putString("area_name", area_name);
                                data.putString("parent_id", parent_id);
                                data.putString("hardware_id", hardware_id);
                                data.putString("hardware_no", hardware_no);
                                DpUIHelper.jumpForResult(_activity, DpEquipmentInAreaActivity.class, data, 1001);
                            } else {
                                DpUIHelper.t(_activity, getString(R.string.unable_edit));
                            }
                        }
                    });
                    ac.api.getEquipmentArea(hardware_no, equipment_no, this);
                    areaTv.setTextColor(getResources().getColor(R.color.dp_green));
                    areaTv.setText(":" + getString(R.string.add_in_area));
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The tag is the slot index set in initSelectItem, 0 to 7.
        int index = (int) view.getTag();
        changeItemSelect(index);
        // Slot 7 is the custom-picture slot; besides marking it, the chooser dialog is opened and
        // the picked image comes back through outputBitmap.
        if (index == 7) {
            DpPicChooserDialog dialog = new DpPicChooserDialog(this, R.style.bottom_dialog);
            dialog.setListner(this);
            dialog.show();
        }
    }

    private void initSelectItem() {
        selectGl = (GridLayout) findViewById(R.id.select_gl);
        // Loops over all eight grid cells; slots 0 to 6 get the device-type icon, while slot 7
        // keeps whatever its layout or a later picture gives it.
        for (int i = 0; i < 8; i++) {
            ImageView iv1 = getItemView(i);
            iv1.setTag(i);
            iv1.setOnClickListener(this);
            if (i < 7) {
                if (mDpEquipment != null) {
                    iv1.setImageResource(ac.deviceControl.getDeviceIconMap(mDpEquipment.getType(), "1"));
                } else {
                    iv1.setImageResource(ac.deviceControl.getDeviceIconMap("gateway", "1"));
                }
            }
        }

        if (mDpEquipment != null) {
            System.out.println("getIco_num::::::::::" + mDpEquipment.getIco_num() + "::::::::::" + FDDataUtils.getInteger(mDpEquipment.getIco_num()));
            if (TextUtils.isEmpty(mDpEquipment.getIco())) {
                // ico_num is 1-based and the grid is 0-based, so "3" selects slot 2; an ico_num
                // that parses below 1 gives an index under 0, which changeItemSelect ignores.
                changeItemSelect(FDDataUtils.getInteger(mDpEquipment.getIco_num()) - 1);
            } else {
                changeItemSelect(FDDataUtils.getInteger(mDpEquipment.getIco_num()) - 1);
            }
        } else if (mDpHardWare != null) {
            changeItemSelect(FDDataUtils.getInteger(mDpHardWare.getIco_num()) - 1);
        }
    }

    private void changeItemSelect(int index) {
        // Reselecting the current slot or passing an index outside 0..7 does nothing.
        if (curIndex != index && (index >= 0 && index <= 7)) {
            if (curIndex > -1) {
                RelativeLayout rl = (RelativeLayout) selectGl.getChildAt(curIndex);
                // Child 1 of each cell is the selection marker and child 0 the icon image, so
                // hiding child 1 unmarks the old slot.
                rl.getChildAt(1).setVisibility(View.GONE);
            }
            curIndex = index;
            RelativeLayout rl = (RelativeLayout) selectGl.getChildAt(index);
            rl.getChildAt(1).setVisibility(View.VISIBLE);
            if (index < 7) {
                if (mDpEquipment != null) {
                    // Stores the choice back as the 1-based number, e.g. slot 4 becomes ico_num
                    // "5", which is what onSubmit sends.
                    mDpEquipment.setIco_num((index + 1) + "");
                    icon.setImageResource(ac.deviceControl.getDeviceIconMap(mDpEquipment.getType(), "1"));
                } else if (mDpHardWare != null) {
                    mDpHardWare.setIco_num((index + 1) + "");
                    icon.setImageResource(ac.deviceControl.getDeviceIconMap("gateway", "1"));
                }
            } else {
                if (mDpEquipment != null) {
                    // The picture slot is only recorded when a picture path already exists;
                    // otherwise the marker moves but ico_num is left as it was.
                    if (!TextUtils.isEmpty(mDpEquipment.getIco())) {
                        mDpEquipment.setIco_num((index + 1) + "");
                        // A path containing "zhuoju/pic" is treated as a local file and decoded
                        // once, then kept in mBitmap for later reselections; any other value is
                        // loaded through the image loader from the server's file area.
                        if (mDpEquipment.getIco().contains("zhuoju/pic")) {
                            if (mBitmap == null) {
                                mBitmap = BitmapFactory.decodeFile(mDpEquipment.getIco());
                            }
                            ImageView iv = (ImageView) rl.getChildAt(0);
                            iv.setImageBitmap(mBitmap);
                            icon.setImageBitmap(mBitmap);
                        } else {
                            ac.imageLoader.displayImage("http://files.example/HOMEPRO/file/" + mDpEquipment.getIco(), (ImageView) rl.getChildAt(0));
                            ac.imageLoader.displayImage("http://files.example/HOMEPRO/file/" + mDpEquipment.getIco(), icon);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(mDpHardWare.getIco())) {
                        mDpHardWare.setIco_num((index + 1) + "");
                        if (mDpHardWare.getIco().contains("zhuoju/pic")) {
                            // For hardware the local picture is not decoded here; it is only shown
                            // if outputBitmap has already cached it in mBitmap.
                            if (mBitmap != null) {
                                ImageView iv = (ImageView) rl.getChildAt(0);
                                iv.setImageBitmap(mBitmap);
                                icon.setImageBitmap(mBitmap);
                            }
                        } else {
                            ac.imageLoader.displayImage("http://files.example/HOMEPRO/file/" + mDpHardWare.getIco(), (ImageView) rl.getChildAt(0));
                            ac.imageLoader.displayImage("http://files.example/HOMEPRO/file/" + mDpHardWare.getIco(), icon);
                        }
                    }
                }
            }
        }
    }

    private ImageView getItemView(int index) {
        ImageView iv = null;
        // Returns null for an index outside 0..7, so callers must pass a valid slot.
        if (index >= 0 && index <= 7) {
            RelativeLayout rl = (RelativeLayout) selectGl.getChildAt(index);
            iv = (ImageView) rl.getChildAt(0);
        }
        return iv;
    }

    private void initView() {
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        titleEt = (EditText) findViewById(R.id.title_et);
        subTitleEt = (EditText) findViewById(R.id.subtitle);
        checkbox = findViewById(R.id.checkbox);

        // group and child are passed back unchanged in the result intent so the caller can find
        // which list row to refresh; -1 when absent.
        group = getIntent().getIntExtra("group", -1);
        child = getIntent().getIntExtra("child", -1);
        mDpEquipment = (DpEquipment) getIntent().getSerializableExtra(EQUIPMENT);
        // A paired entry, when present, makes the screen query the viewer and keep both settings
        // rows visible.
        sec_res = (DpEquipment) getIntent().getSerializableExtra("equipment_second");

        llLockNoSet = (LinearLayout) findViewById(R.id.ll_set_lock_no);
        llAlarmSet = (LinearLayout) findViewById(R.id.ll_human_detection);

        alarmSwitch = (DpCircleImageButton) findViewById(R.id.alarm_switch);
        // Without a paired entry, a non-viewer hides the motion-detection row, while a viewer
        // hides the lock-number row and asks for its device info and online list.
        if (sec_res == null) {
            if (!"yikangmaoyan".equals(mDpEquipment.getType())) {
                llAlarmSet.setVisibility(View.GONE);
            } else {
                llLockNoSet.setVisibility(View.GONE);
                icvss.equesGetDeviceInfo(uid);
                update(bid);

            }
        } else {
            icvss.equesGetDeviceInfo(uid);
            update(bid);
        }

        titleEt.setText(mDpEquipment.getTitle());
        subTitleEt.setText(mDpEquipment.getSubtitle());

        checkbox.setVisibility(View.GONE);
        // title and content are the preview card; they start as copies of the edit fields and are
        // kept in step by the two watchers below.
        ac.deviceControl.getDeviceIconMap(type, "1");
        title.setText(titleEt.getText());
        content.setText(subTitleEt.getText());

        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors every edit into the preview title as the user types.
                title.setText(s);
            }
        });
        subTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                content.setText(s);
            }
        });
    }

    private void update(String bid) {
        // The device list is only requested when a bid was passed; its "bdylist" reply is what can
        // trigger the upgrade prompt in onMaoYanMessage.
        if (!TextUtils.isEmpty(bid)) {
            icvss.equesGetDeviceList();
        }
    }

    /**
     * 动侦开关
     */
    public void onAlarmSwitch(View v) {
        // Sends the opposite of the switch's current state; the switch itself only flips when the
        // device confirms with alarm_enable_result.
        if (alarmSwitch.isSelected()) {
            icvss.equesSetPirEnable(uid, 0);
        } else {
            icvss.equesSetPirEnable(uid, 1);
        }
    }

    /**
     * 侦检消息提醒
     */
    public void onClickAlarm(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("bid", bid);
        bundle.putString("uid", uid);
        DpUIHelper.jump(DpEditMaoYanActivity.this, DpMaoYanAlarmActivity.class, bundle);
    }


    /**
     * 锁用户设置
     */
    public void onLockUser(View v) {
        Bundle bundle = new Bundle();
        // A viewer's row opens the users of its paired lock (equipment_second).
        bundle.putString("equipment", (sec_res != null && "yikangmaoyan".equals(mDpEquipment.getType()) ? sec_res : mDpEquipment).getEquipment_no());
        bundle.putString("hardware_no", hardware_no);
        // Opens the lock user screen under request code 1200.
        DpUIHelper.jumpForResult(DpEditMaoYanActivity.this, DpYuemasUserActivity.class, bundle, 1200);
    }


    public void onSubmit(View view) {
        System.out.println("onSubmit");
        modifyDpEquipment();
    }

    private void modifyDpEquipment() {
        try {
            // The server is told whether this is a newly added device: "true" only when launched
            // with the addequipment type.
            String is_new = "false";
            if (type.equals(ADDEQUIPMENT)) {
                is_new = "true";
            }
            // The edited texts are copied into mDpEquipment before the request so the same object
            // can be handed back in the result intent.
            mDpEquipment.setSubtitle(subTitleEt.getText().toString());
            mDpEquipment.setTitle(titleEt.getText().toString());

            // onApiSuccess handles the reply under the updateEquipment tag and decides what
            // happens next.
            ac.api.updateEquipment(mDpEquipment.getEquipment_id(), "", titleEt.getText().toString(), mDpEquipment.getSubtitle(), mDpEquipment.getIco_num(), mDpEquipment.getIco(), mDpEquipment.getRemote(), is_new, this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMaoYanMessage(String jsonMsg) {
        //猫眼通知
        super.onMaoYanMessage(jsonMsg);
        Log.i("zzz", "json : " + jsonMsg);
        JSONObject json = null;
        try {
            json = new JSONObject(jsonMsg);
            String method = json.optString("method");

            // getString throws JSONException when "method" is missing, which skips every check
            // below for that message.
            if ("deviceinfo_result".equals(json.getString("method"))) {
                int state = json.getInt("alarm_enable");
                // Device info sets the switch from alarm_enable, 1 being on; a missing
                // alarm_enable also throws and skips the remaining checks.
                alarmSwitch.setSelected(state == 1 ? true : false);
            }

            if ("alarm_enable_result".equals(json.getString("method"))) {
                //动侦开关
                int result = json.getInt("result");
                // A result of 1 confirms the change requested in onAlarmSwitch, so the switch is
                // flipped; any other result leaves it unchanged.
                if (result == 1) {
                    Log.i("zzz", "state : " + alarmSwitch.isSelected());
                    alarmSwitch.setSelected(alarmSwitch.isSelected() ? false : true);
                    Log.i("zzz", "state : " + alarmSwitch.isSelected());
                }
            }

            if (method.equals("bdylist")) {
                JSONArray jsonArray = json.optJSONArray("onlines");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Only the online entry whose bid matches this device is considered.
                    if (!TextUtils.isEmpty(bid) && bid.equals(jsonArray.optJSONObject(i).optString("bid"))) {
                        String update_value = jsonArray.optJSONObject(i).optString("remoteupg");
                        // A remoteupg of "1" or "2" offers an upgrade; update_flag makes the
                        // prompt appear at most once per screen instance even as further lists
                        // arrive.
                        if (update_value.equals("1") || update_value.equals("2")) {
                            if (!update_flag) {
                                update_flag = true;
                                final DpConfirmDialog dialog = new DpConfirmDialog(_activity, R.style.confirm_dialog);
                                dialog.config(R.string.warm_prompt, R.string.maoyan_update, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming starts the upgrade, sends the user to the
                                        // main screen and shows the upgrade notice.
                                        icvss.equesUpgradeDevice(bid);
                                        Log.i("kkk", "升级猫眼");
                                        DpUIHelper.jump(_activity, DpMain.class);
                                        DpUIHelper.t(_activity, getString(R.string.maoyan_update));
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }
                }
            }

            if (method.equals("upgrade_result")) {
                int result = json.optInt("result");
                // Each known result code from 0 to 4 gets its own message; any other value shows
                // nothing.
                switch (result) {
                    case 0:
                        DpUIHelper.t(_activity, getString(R.string.maoyan_result_tip1));
                        break;
                    case 1:
                        DpUIHelper.t(_activity, getString(R.string.maoyan_result_tip2));
                        break;
                    case 2:
                        DpUIHelper.t(_activity, getString(R.string.maoyan_result_tip3));
                        break;
                    case 3:
                        DpUIHelper.t(_activity, getString(R.string.maoyan_result_tip4));
                        break;
                    case 4:
                        DpUIHelper.t(_activity, getString(R.string.maoyan_result_tip5));
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        System.out.println("onApiSuccess:::::::::" + tag + ":::xi:::" + type);
        // Replies that are not OK are ignored apart from the base class handling.
        if (res.isOK()) {
            if ("getEquipmentArea".equals(tag)) {
                DpEquipmentAreaBean mDpEquipmentAreaBean = (DpEquipmentAreaBean) res;
                // Only the first area entry is used, and only when its area_id is non-empty; an id
                // of "0" replaces the name with the all-areas label.
                if ((mDpEquipmentAreaBean.getContent().size() > 0) && !mDpEquipmentAreaBean.getContent().get(0).getArea_id().equals("")) {
                    areaTv.setText(":" + mDpEquipmentAreaBean.getContent().get(0).getArea_name());
                    if (mDpEquipmentAreaBean.getContent().get(0).getArea_id().equals("0")) {
                        areaTv.setText(":" + getString(R.string.area_all));
                    }
                    area_id = mDpEquipmentAreaBean.getContent().get(0).getArea_id();
                    area_name = mDpEquipmentAreaBean.getContent().get(0).getArea_name();
                    parent_id = mDpEquipmentAreaBean.getContent().get(0).getParent_id();
                }
            } else {
                // Any other successful call marks the app data as changed.
                ac.ischange = true;
            }
            if ("modifyHareWare".equals(tag)) {
                finish();
            } else if ("updateEquipment".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.modify_device_success));
                // Edit launch on a host: push the edit over the socket and save the area,
                // deferring finish until the addEquipmentArea reply; non-hosts return the row
                // position and updated device at once.
                if (EQUIPMENT.equals(type)) {
                    if (getIntent().getBooleanExtra("type_edit", false)) {
                        if (is_host) {
                            ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "edit");
                            ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                        } else {
                            Intent intent = getIntent();
                            intent.putExtra("group", group);
                            intent.putExtra("child", child);
                            intent.putExtra(EQUIPMENT, mDpEquipment);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else {
                        // Non-edit launch finishes immediately, even for hosts, so the area save
                        // reply arrives after the screen has already finished.
                        if (ac.is_host()) {
                            ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "edit");
                            ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                        }
                        Intent intent = getIntent();
                        intent.putExtra(EQUIPMENT, mDpEquipment);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (type.equals(ADDEQUIPMENT)) {
                    // Add launch: hosts save the area and finish; others go straight to the main
                    // screen.
                    if (ac.is_host()) {
                        ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "edit");
                        ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                    } else {
                        DpUIHelper.jump(_activity, DpMain.class);
                    }
                    finish();
                }
            } else if ("addEquipmentArea".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.area_save));

                // After the area is saved, an added device leads to the main screen, while an
                // edited one returns its row position and updated object to the caller.
                if (type.equals(ADDEQUIPMENT)) {
                    DpUIHelper.jump(_activity, DpMain.class);
                } else {
                    Intent intent = getIntent();
                    intent.putExtra("group", group);
                    intent.putExtra("child", child);
                    intent.putExtra(EQUIPMENT, mDpEquipment);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        }
    }

    @Override
    public void outputBitmap(Bitmap bitmap, String file) {
        super.outputBitmap(bitmap, file);
        // The picked picture fills slot 7 and the preview and is cached for changeItemSelect;
        // ico_num "8" is slot 7 in 1-based form.
        getItemView(7).setImageBitmap(bitmap);
        mBitmap = bitmap;
        icon.setImageBitmap(bitmap);
        mDpEquipment.setIco(file);
        mDpEquipment.setIco_num("8");
    }

    @Override
    protected void onDestroy() {
        // Cleared only if the static grid still belongs to this instance, so a newer instance that
        // replaced it keeps its reference.
        if (selectGl != null && selectGl == findViewById(R.id.select_gl)) {
            selectGl = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // 按下的如果是BACK
            System.out.println("onKeyDown");
            // In add mode Back leads to the main screen rather than the screen underneath; Back is
            // handled here in all modes and not passed on.
            if (type.equals(ADDEQUIPMENT)) {
                DpUIHelper.jump(_activity, DpMain.class);
            }
            finish();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result from the area picker started with request code 1001.
        if (requestCode == 1001 & resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.i("onResponse", bundle.get("area_id") + "");
            // Values are turned into strings by concatenation, so a missing key becomes the text
            // "null"; an area_id of "0" shows the all-areas label.
            area_id = bundle.get("area_id") + "";
            area_name = bundle.get("area_name") + "";
            parent_id = bundle.get("parent_id") + "";
            if (area_id.equals("0")) {
                areaTv.setText(":" + getString(R.string.area_all));
            } else {
                areaTv.setText(":" + bundle.get("area_name"));
            }
        }

    }
}
