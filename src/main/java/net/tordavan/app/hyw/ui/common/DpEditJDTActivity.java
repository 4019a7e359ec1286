/*
 * Lets the user edit or finish adding a gateway or a device: its title, subtitle, icon, gesture
 * lock and area. The screen loads a DpHardWare or DpEquipment from the launching intent, chosen by
 * the type extra, and mirrors the two text fields into a live preview. An icon grid writes the
 * chosen icon number back into that object. onSubmit sends one of three API requests, and
 * onApiSuccess chains the follow-up area save, the result handed back and where the user goes
 * next. The area picker, the Wi‑Fi reset screen and the picture chooser report back through
 * onActivityResult and outputBitmap.
 */
package net.tordavan.app.hyw.ui.common;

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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.base.PicBaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentAreaBean;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.addArea.DpEquipmentInAreaActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.sign.GestureVerificationActivity;
import net.tordavan.app.hyw.ui.sign.SignPwdConfigManager;
import net.tordavan.app.hyw.ui.user.DpResetWifiActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpPicChooserDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

/**
 * 编辑居电通 APP
 */
public class DpEditJDTActivity extends PicBaseActivity implements OnClickListener {


    @BindView(R.id.area_iv)
    ImageView areaIv;
    @BindView(R.id.area_tv)
    TextView areaTv;
    @BindView(R.id.area_ll)
    LinearLayout areaLl;
    /**
     * These keys double as the allowed values of the type extra and as the intent keys under which
     * the DpHardWare or DpEquipment objects travel.
     */
    public static final String HARDWARE = "hardware";//硬件
    public static final String EQUIPMENT = "equipment";//设备
    public static final String ADDEQUIPMENT = "addequipment";//添加设备
    public static final String ADDHARDWARE = "addhardware";//添加硬件

    private DpTopbarView topbar;
    private LinearLayout jdt_gesture;
    private ImageView ivRight;
    private TextView tvMsg;

    private String hardware_no;
    /**
     * Holds "1" when the user may change the device's area and any other value otherwise; the area
     * row only opens the picker when it is "1".
     */
    String power;
    private String type;// HARDWARE(修改硬件) EQUIPMENT(修改设备) ADDEQUIPMENT（增加设备） ADDHARDWARE(增加硬件)
    /**
     * Static, so it outlives any one screen; onDestroy clears it only when it still belongs to
     * this activity's window.
     */
    public static GridLayout selectGl;//选择框
    private DpAppContext ac;
    DpEquipment mDpEquipment;
    DpHardWare mDpHardWare;

    ImageView icon;
    TextView title;
    TextView content;
    EditText titleEt;
    EditText subTitleEt;

    View checkbox;
    Bitmap mBitmap = null;
    String equipment_no, hardware_id;
    /**
     * The area defaults to "0", which is shown as the whole-area label, until getEquipmentArea or
     * the area picker supplies real values.
     */
    String area_id = "0", area_name = "", parent_id = "";
    boolean is_host = false;
    String mArea_id = "0";
    private Button btnSwitch;
    private int group;
    private int child;

    /**
     * The intent must carry a type extra, because the back handlers, initArea and onSubmit call
     * equals on it directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("kkk", "DpEditJDTActivity");
        setContentView(R.layout.dp_activity_device_jdt);
        ButterKnife.bind(this);
        ac = (DpAppContext) getApplication();
        hardware_no = getIntent().getStringExtra("hardware_no");
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        type = getIntent().getStringExtra("type");
        topbar.setTitle(getString(R.string.device_manage)).setLeftImageButton(R.drawable.dp_ic_back_green, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Add flows return to the main screen instead of the previous one, because the
                // screen before them was part of the add sequence.
                if (type.equals(ADDHARDWARE) || type.equals(ADDEQUIPMENT)) {
                    DpUIHelper.jump(_activity, DpMain.class);
                }
                finish();
            }
        });
        // The right-hand text button appears only for gateways and opens the Wi‑Fi reset screen.
        if (ADDHARDWARE.equals(type) || HARDWARE.equals(type)) {
            topbar.setRightText(getString(R.string.more), saveOnclickListener);
        }
        // Order matters: initView reads mDpEquipment or mDpHardWare from the intent, and both
        // initArea and initSelectItem depend on those objects.
        initView();
        initArea();
        initSelectItem();
    }

    /**
     * Shows the area row only for hosts, either editing an existing device or adding a non-ir
     * device. It also asks the server for the device's current area, which arrives in onApiSuccess
     * under the tag getEquipmentArea.
     */
    private void initArea() {
        if (type.equals(EQUIPMENT)) {
            // With type_edit set, the gateway identifiers and permission come from the intent;
            // otherwise they come from the gateway held by the application context.
            if (getIntent().getBooleanExtra("type_edit", false)) {
                hardware_no = getIntent().getStringExtra("hardware_no");
                equipment_no = getIntent().getStringExtra("equipment_no");
                hardware_id = getIntent().getStringExtra("hardware_id");
                is_host = getIntent().getBooleanExtra("is_host", false);
                // The boolean power extra is turned into the same "1"/"2" string form as is_op, so
                // the click check below treats both sources alike.
                if (getIntent().getBooleanExtra("power", false)) {
                    power = "1";
                } else {
                    power = "2";
                }
                LogUtils.i("is_host:" + is_host + ",power:" + power);
            } else {
                hardware_no = ac.xid;
                hardware_id = ac.hardware_id;
                equipment_no = mDpEquipment.getEquipment_no();
                is_host = ac.is_host();
                power = ac.currentHardWare.getIs_op();
                LogUtils.i("is_host:" + is_host + ",power:" + power);
            }
            if (is_host) {
                LogUtils.i("hardware_no:" + hardware_no + " equipment_no:" + equipment_no);
                areaLl.setVisibility(View.VISIBLE);
                areaLl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Request code 1001 is matched in onActivityResult, which stores the
                        // picked area and relabels the row.
                        if (power.equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("area_id", area_id);
                            bundle.putString("area_name", area_name);
                            bundle.putString("parent_id", parent_id);
                            bundle.putString("hardware_id", hardware_id);
                            bundle.putString("hardware_no", hardware_no);
                            DpUIHelper.jumpForResult(_activity, DpEquipmentInAreaActivity.class, bundle, 1001);
                        } else {
                            DpUIHelper.t(_activity, getString(R.string.unable_edit));
                        }
                    }
                });
                LogUtils.i("is_host:" + is_host);
                areaTv.setTextColor(getResources().getColor(R.color.dp_green));
                areaTv.setText(":" + getString(R.string.add_in_area));
                LogUtils.i("areaTv");
                // The result arrives asynchronously and replaces the placeholder label set just
                // above.
                ac.api.getEquipmentArea(hardware_no, equipment_no, this);
            }
        } else {
            // For a new device the area row is offered only when mDpEquipment was supplied and the
            // current gateway is a host.
            if (type.equals(ADDEQUIPMENT) && mDpEquipment != null && ac.is_host()) {
                hardware_id = ac.hardware_id;
                hardware_no = ac.xid;
                equipment_no = mDpEquipment.getEquipment_no();
                LogUtils.i("hardware_no:" + hardware_no + " equipment_no:" + equipment_no);
                areaLl.setVisibility(View.VISIBLE);
                areaLl.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the edit branch, permission is read from the current gateway at
                        // click time instead of from the cached power field.
                        if (ac.currentHardWare.getIs_op().equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("area_id", area_id);
                            bundle.putString("area_name", area_name);
                            bundle.putString("parent_id", parent_id);
                            bundle.putString("hardware_id", hardware_id);
                            bundle.putString("hardware_no", hardware_no);
                            DpUIHelper.jumpForResult(_activity, DpEquipmentInAreaActivity.class, bundle, 1001);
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

    /**
     * Opens the Wi‑Fi reset screen with the current gateway under request code 1003;
     * onActivityResult then replaces mDpHardWare with the returned object.
     */
    private OnClickListener saveOnclickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(HARDWARE, mDpHardWare);
            DpUIHelper.jumpForResult(_activity, DpResetWifiActivity.class, bundle, 1003);
        }
    };


    /**
     * Handles taps on the eight icon cells, whose tags initSelectItem set to 0 to 7. The selection
     * moves first. Cell 7 then also opens the picture chooser, whose result comes back through
     * outputBitmap.
     */
    @Override
    public void onClick(View view) {
        int i = (Integer) view.getTag();
        changeItemSelect(i);
        if (i == 7) {
            DpPicChooserDialog dialog = new DpPicChooserDialog(this, R.style.bottom_dialog);
            dialog.setListner(this);
            dialog.show();
        }

    }

    /**
     * Wires the eight grid cells and preselects the stored icon. The first seven show the device
     * type's icon, or the gateway icon when there is no equipment; cell 7 is kept for a custom
     * picture.
     */
    private void initSelectItem() {
        Log.i("kkk", "initSelectItem");
        selectGl = (GridLayout) findViewById(R.id.select_gl);
        for (int i = 0; i < 8; i++) {
            ImageView iv = getItemView(i);
            iv.setTag(i);
            iv.setOnClickListener(this);
            if (i < 7) {
                if (mDpEquipment != null) {
                    iv.setImageResource(ac.deviceControl.getDeviceIconMap(mDpEquipment.getType(), "1"));
                } else {
                    iv.setImageResource(ac.deviceControl.getDeviceIconMap("gateway", "1"));
                }
            }
        }


        if (mDpEquipment != null) {
            System.out.println("getIco_num::::::::::" + mDpEquipment.getIco_num() + "::::::::::" + FDDataUtils.getInteger(mDpEquipment.getIco_num()));
            // ico_num is 1-based and cell indexes are 0-based. A stored "3" selects cell 2; a
            // value that maps to an index outside 0 to 7 is ignored by changeItemSelect, leaving
            // nothing selected.
            if (TextUtils.isEmpty(mDpEquipment.getIco())) {
                changeItemSelect(FDDataUtils.getInteger(mDpEquipment.getIco_num()) - 1);
            } else {
                changeItemSelect(FDDataUtils.getInteger(mDpEquipment.getIco_num()) - 1);
            }
        } else if (mDpHardWare != null) {
            changeItemSelect(FDDataUtils.getInteger(mDpHardWare.getIco_num()) - 1);
        }

    }

    /**
     * Index of the highlighted cell, or -1 when none is selected yet.
     */
    int curIndex = -1;

    /**
     * Each grid cell is a RelativeLayout whose child 0 is the icon and child 1 the selection
     * marker. Moving the selection hides the old marker, shows the new one and stores index + 1 as
     * ico_num on whichever object is being edited.
     */
    private void changeItemSelect(int index) {
        // Reselecting the current cell or passing an out-of-range index does nothing.
        if (curIndex == index || index > 7 || index < 0) {
            return;
        }
        if (curIndex > -1) {
            RelativeLayout itemSelected = (RelativeLayout) selectGl.getChildAt(curIndex);
            itemSelected.getChildAt(1).setVisibility(View.GONE);
        }

        curIndex = index;
        RelativeLayout itemSelect = (RelativeLayout) selectGl.getChildAt(index);
        itemSelect.getChildAt(1).setVisibility(View.VISIBLE);

        // Cells 0 to 6 store their number and show the standard type icon in the preview.
        if (index < 7) {

            if (mDpEquipment != null) {
                mDpEquipment.setIco_num("" + (index + 1));
                icon.setImageResource(ac.deviceControl.getDeviceIconMap(mDpEquipment.getType(), "1"));
            } else {
                if (mDpHardWare != null) {
                    mDpHardWare.setIco_num("" + (index + 1));
                    icon.setImageResource(ac.deviceControl.getDeviceIconMap("gateway", "1"));
                }
            }
        } else {

            // Cell 7 uses the custom picture, so it only changes ico_num when an ico path exists.
            // A fresh pick with no path is handled by outputBitmap instead.
            if (mDpEquipment != null) {
                if (!TextUtils.isEmpty(mDpEquipment.getIco())) {
                    mDpEquipment.setIco_num("" + (index + 1));
                    // A path containing zhuoju/pic is treated as a local file and decoded once
                    // into mBitmap. Any other value is a server file name loaded through the image
                    // loader.
                    if (mDpEquipment.getIco().contains("zhuoju/pic")) {
                        if (mBitmap == null) {
                            mBitmap = BitmapFactory.decodeFile(mDpEquipment.getIco());
                        }
                        ((ImageView) itemSelect.getChildAt(0)).setImageBitmap(mBitmap);
                        icon.setImageBitmap(mBitmap);
                    } else {
                        ac.imageLoader.displayImage("http://app.example/HOMEPRO/file/" + mDpEquipment.getIco(), (ImageView) itemSelect.getChildAt(0));
                        ac.imageLoader.displayImage("http://app.example/HOMEPRO/file/" + mDpEquipment.getIco(), icon);
                    }
                }
            } else {

                if (!TextUtils.isEmpty(mDpHardWare.getIco())) {
                    mDpHardWare.setIco_num("" + (index + 1));
                    if (mDpHardWare.getIco().contains("zhuoju/pic")) {
                        // For a gateway, a local picture is shown only if outputBitmap already
                        // cached it in mBitmap; it is never decoded from the path here.
                        if (mBitmap != null) {
                            ((ImageView) itemSelect.getChildAt(0)).setImageBitmap(mBitmap);
                            icon.setImageBitmap(mBitmap);
                        }

                    } else {
                        ac.imageLoader.displayImage("http://app.example/HOMEPRO/file/" + mDpHardWare.getIco(), (ImageView) itemSelect.getChildAt(0));
                        ac.imageLoader.displayImage("http://app.example/HOMEPRO/file/" + mDpHardWare.getIco(), icon);
                    }
                }
            }

        }
    }

    /**
     * Returns the icon view of cell index, or null outside 0 to 7.
     */
    private ImageView getItemView(int index) {
        if (index > 7 || index < 0) {
            return null;
        }

        ImageView iv = (ImageView) ((RelativeLayout) selectGl.getChildAt(index)).getChildAt(0);
        return iv;
    }

    private void initView() {
        Log.i("kkk", "initView");
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        titleEt = (EditText) findViewById(R.id.title_et);
        subTitleEt = (EditText) findViewById(R.id.subtitle);
        checkbox = findViewById(R.id.checkbox);
        btnSwitch = (Button) findViewById(R.id.pattern_switch);
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        // A gateway screen reads the DpHardWare from the HARDWARE extra and a device screen reads
        // the DpEquipment from the EQUIPMENT extra. Exactly one of the two fields is filled for
        // the known type values.
        if (ADDHARDWARE.equals(type) || HARDWARE.equals(type)) {
            mDpHardWare = (DpHardWare) getIntent().getSerializableExtra(HARDWARE);
            titleEt.setText(mDpHardWare.getTitle());
            subTitleEt.setText(mDpHardWare.getSubtitle());
            checkbox.setVisibility(View.GONE);
        } else if (ADDEQUIPMENT.equals(type) || EQUIPMENT.equals(type)) {
            mDpEquipment = (DpEquipment) getIntent().getSerializableExtra(EQUIPMENT);
            titleEt.setText(mDpEquipment.getTitle());
            subTitleEt.setText(mDpEquipment.getSubtitle());
            checkbox.setVisibility(View.GONE);

            ac.deviceControl.getDeviceIconMap(type, "1");

            if (mDpEquipment != null) {
                Log.e("kkk", "res.isPattern = " + SignPwdConfigManager.getInstance(this).getGestureState(mDpEquipment.getEquipment_no()));
                // The gesture-lock state is stored per equipment number, so the switch, message
                // and edit arrow always reflect this device's own setting.
                mDpEquipment.isPattern = SignPwdConfigManager.getInstance(this).getGestureState(mDpEquipment.getEquipment_no());
                btnSwitch.setSelected(mDpEquipment.isPattern);
                if (mDpEquipment.isPattern) {
                    tvMsg.setText(getString(R.string.change_pattern_password));
                    ivRight.setVisibility(View.VISIBLE);
                } else {
                    tvMsg.setText(getString(R.string.close_pattern_message));
                    ivRight.setVisibility(View.GONE);
                }
                Log.e("kkk", "check_state0 : " + btnSwitch.isSelected());
            }
        }
        // Seeds the preview from the fields; the watchers below keep it in step after each edit.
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


    /**
     * Dispatches on type. Gateways are modified, a newly added device of type ir is created with
     * addEquipment, and every other device case, including a new non-ir device, goes through
     * updateEquipment.
     */
    public void onSubmit(View view) {
        System.out.println("onSubmit");
        if (type.equals(ADDHARDWARE) || type.equals(HARDWARE)) {
            modifyHareWare();
        } else if (type.equals(ADDEQUIPMENT) && "ir".equals(mDpEquipment.getType())) {
            addDevice();
        } else {
            modifyDpEquipment();
        }

    }


    /**
     * The edited title and subtitle are copied onto the object, but the request sends the default
     * name and subtitle looked up from the device's remote value.
     */
    private void addDevice() {
        try {
            mDpEquipment.setSubtitle(subTitleEt.getText().toString());
            mDpEquipment.setTitle(titleEt.getText().toString());
            ac.api.addEquipment(ac.hardware_id, "", ac.xid, mDpEquipment.getEquipment_no(), ac.deviceControl.getDefaultNameMap(mDpEquipment.getRemote()), ac.deviceControl.getDefaultSubTitleMap(mDpEquipment.getRemote()), mDpEquipment.getIco_num(), mDpEquipment.getIco(), mDpEquipment.getType(), mDpEquipment.getRemote(), this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void modifyDpEquipment() {
        try {
            // is_new tells the server whether this update finishes adding the device ("true") or
            // edits an existing one ("false").
            String is_new = "false";
            if (type.equals(ADDEQUIPMENT)) {
                is_new = "true";
            }
            mDpEquipment.setSubtitle(subTitleEt.getText().toString());
            mDpEquipment.setTitle(titleEt.getText().toString());
            ac.api.updateEquipment(mDpEquipment.getEquipment_id(), "", titleEt.getText().toString(), mDpEquipment.getSubtitle(), mDpEquipment.getIco_num(), mDpEquipment.getIco(), mDpEquipment.getRemote(), is_new, this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void modifyHareWare() {
        try {
            mDpHardWare.setSubtitle(subTitleEt.getText().toString());
            mDpHardWare.setTitle(titleEt.getText().toString());
            ac.api.modifyHareWare(mDpHardWare.getHardware_id(), mDpHardWare.getWifi_account(), mDpHardWare.getWifi_password(), mDpHardWare.getTitle(), mDpHardWare.getSubtitle(), mDpHardWare.getIco_num(), mDpHardWare.getIco(), "", this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Acts only on successful results, keyed by the request tag. Any successful tag other than
     * getEquipmentArea marks the app data as changed through ac.ischange.
     */
    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        System.out.println("onApiSuccess:::::::::" + tag + ":::xi:::" + type);
        if (res.isOK()) {
            if ("getEquipmentArea".equals(tag)) {
                DpEquipmentAreaBean mDpEquipmentAreaBean = (DpEquipmentAreaBean) res;
                // Only the first returned area is used, and only when its area_id is non-empty.
                // Area id "0" is shown as the whole-area label instead of its name.
                if (mDpEquipmentAreaBean.getContent().size() > 0 && !(mDpEquipmentAreaBean.getContent().get(0)).getArea_id().equals("")) {
                    areaTv.setText(":" + (mDpEquipmentAreaBean.getContent().get(0)).getArea_name());
                    if ((mDpEquipmentAreaBean.getContent().get(0)).getArea_id().equals("0")) {
                        areaTv.setText(":" + getString(R.string.area_all));
                    }
                    area_id = (mDpEquipmentAreaBean.getContent().get(0)).getArea_id();
                    area_name = (mDpEquipmentAreaBean.getContent().get(0)).getArea_name();
                    parent_id = (mDpEquipmentAreaBean.getContent().get(0)).getParent_id();
                }
            } else {
                ac.ischange = true;
            }
            if ("modifyHareWare".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.modify_gayway_success));

                // A newly added gateway leads to the main screen; an edited one returns the
                // updated object to the caller as RESULT_OK.
                if (type.equals(ADDHARDWARE)) {
                    DpUIHelper.jump(_activity, DpMain.class);
                } else {
                    Intent data = getIntent();
                    data.putExtra(HARDWARE, mDpHardWare);
                    setResult(RESULT_OK, data);
                }

                finish();
            } else if ("updateEquipment".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.modify_device_success));
                if (EQUIPMENT.equals(type)) {
                    Intent data;
                    // When editing from a list, a host device first sends an edit notice over the
                    // device socket and saves the area. Finishing then waits for the
                    // addEquipmentArea reply; a non-host returns the device at once along with its
                    // group and child positions.
                    if (getIntent().getBooleanExtra("type_edit", false)) {
                        if (is_host) {
                            ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "edit");
                            ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                        } else {
                            data = getIntent();
                            data.putExtra("group", group);
                            data.putExtra("child", child);
                            data.putExtra(EQUIPMENT, mDpEquipment);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    } else {
                        // Without type_edit, a host also triggers the area save, but the screen
                        // returns its result and finishes immediately rather than waiting for that
                        // reply.
                        if (ac.is_host()) {
                            ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "edit");
                            ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                        }
                        data = getIntent();
                        data.putExtra(EQUIPMENT, mDpEquipment);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                } else if (type.equals(ADDEQUIPMENT)) {
                    // A new device on a host must have its area saved before leaving, so
                    // navigation to the main screen happens in the addEquipmentArea branch.
                    if (ac.is_host()) {
                        ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "edit");
                        ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                    } else {
                        DpUIHelper.jump(_activity, DpMain.class);
                        finish();
                    }
                }

            } else if ("addEquipmentArea".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.area_save));
                if (type.equals(ADDEQUIPMENT)) {
                    DpUIHelper.jump(_activity, DpMain.class);
                } else {
                    Intent data = getIntent();
                    data.putExtra("group", group);
                    data.putExtra("child", child);
                    data.putExtra(EQUIPMENT, mDpEquipment);
                    setResult(RESULT_OK, data);
                }
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1003 && resultCode == RESULT_OK) {
            if (data != null) {
                mDpHardWare = (DpHardWare) data.getSerializableExtra(HARDWARE);
            }
        }
        // Bundle values are turned into strings by concatenation, so a missing key becomes the
        // text "null" instead of null. An area_id of "0" shows the whole-area label.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.i("onResponse", bundle.get("area_id") + "");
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

    /**
     * Receives the picture chosen from the dialog opened by cell 7. It fills that cell and the
     * preview, caches the bitmap for changeItemSelect, and stores the path with ico_num "8", which
     * is cell index 7 plus one.
     */
    @Override
    public void outputBitmap(Bitmap bitmap, String picturePath) {
        super.outputBitmap(bitmap, picturePath);
        getItemView(7).setImageBitmap(bitmap);
        mBitmap = bitmap;
        icon.setImageBitmap(bitmap);
        if (ADDHARDWARE.equals(type) || HARDWARE.equals(type)) {
            mDpHardWare.setIco(picturePath);
            mDpHardWare.setIco_num("8");
        } else {
            mDpEquipment.setIco(picturePath);
            mDpEquipment.setIco_num("8");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the top-bar back button: add flows jump to the main screen, and returning true
        // stops the default back handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    System.out.println("onKeyDown");
                    if (type.equals(ADDHARDWARE) || type.equals(ADDEQUIPMENT)) {
                        DpUIHelper.jump(_activity, DpMain.class);
                    }
                    finish();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // The static grid is cleared only when it is attached to this window, so a newer instance
        // that has already replaced it keeps its own reference.
        if (selectGl != null && selectGl.getRootView() == getWindow().getDecorView()) {
            selectGl = null;
        }
        super.onDestroy();
    }

    /**
     * Hands control to the gesture screen and closes this one. PATTERN_TYPE is 1 when the lock is
     * currently on and 2 when it is off; every key is suffixed with the equipment number so the
     * gesture screen reads settings for this device.
     */
    public void clickSwitch(View view) {
        Log.e("kkk", "check_state1 : " + btnSwitch.isSelected());
        Bundle bundle = new Bundle();
        bundle.putBoolean("OPEN_APP" + mDpEquipment.getEquipment_no(), true);
        
        if (btnSwitch.isSelected()) {
            bundle.putInt("PATTERN_TYPE" + mDpEquipment.getEquipment_no(), 1);
            bundle.putSerializable(EQUIPMENT, mDpEquipment);
            DpUIHelper.jump(this, GestureVerificationActivity.class, bundle);
            finish();
        } else {
            bundle.putInt("PATTERN_TYPE" + mDpEquipment.getEquipment_no(), 2);
            bundle.putSerializable(EQUIPMENT, mDpEquipment);
            DpUIHelper.jump(this, GestureVerificationActivity.class, bundle);
            finish();

        }
    }

    /**
     * Only acts while the lock is on. It sets EDIT_PATTERN as well, so the gesture screen is
     * opened to change the existing pattern.
     */
    public void clickEditPattern(View view) {
        if (btnSwitch.isSelected()) {
            Bundle bundle = new Bundle();
            bundle.putInt("PATTERN_TYPE" + mDpEquipment.getEquipment_no(), 1);
            bundle.putBoolean("EDIT_PATTERN" + mDpEquipment.getEquipment_no(), true);
            bundle.putSerializable(EQUIPMENT, mDpEquipment);
            bundle.putBoolean("OPEN_APP" + mDpEquipment.getEquipment_no(), true);
            DpUIHelper.jump(this, GestureVerificationActivity.class, bundle);
            finish();
        }
    }
}
