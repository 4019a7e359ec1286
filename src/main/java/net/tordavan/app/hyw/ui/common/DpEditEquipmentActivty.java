/*
 * Edits the title, subtitle and icon of a gateway (hardware) or a device (equipment), in either an
 * add flow or an edit flow, and lets host users assign a device to an area. The intent extra
 * "type" picks one of four modes, and every later step branches on it. onCreate runs initView,
 * which loads the bean from the intent, then initArea and initSelectItem, which both read that
 * bean. onSubmit sends one API request, and onApiSuccess routes each reply by its tag. A reply may
 * chain an area save, open a remote-control screen, jump to the main screen, or finish with a
 * result for the caller.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.base.PicBaseActivity;
import net.tordavan.app.hyw.bean.DpAddEquipmentResult;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentAreaBean;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.addArea.DpEquipmentInAreaActivity;
import net.tordavan.app.hyw.ui.addmedia.HardWareConfigActivity;
import net.tordavan.app.hyw.ui.devices.DpAirConditioningActivity;
import net.tordavan.app.hyw.ui.devices.DpCommonModeActivity;
import net.tordavan.app.hyw.ui.devices.DpTVActivity;
import net.tordavan.app.hyw.ui.devices.DpTVModeActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.ui.user.DpResetWifiActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpPicChooserDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

public class DpEditEquipmentActivty extends PicBaseActivity implements OnClickListener {

    /**
     * Mode values for the "type" extra; the two ADD modes jump to the main screen whenever the
     * user backs out, while the other two simply finish.
     */
    public static final String ADDHARDWARE = "addhardware";
    public static final String HARDWARE = "hardware";
    public static final String ADDEQUIPMENT = "addequipment";
    public static final String EQUIPMENT = "equipment";
    /**
     * Static grid of eight RelativeLayout slots, each with the icon ImageView as child 0 and the
     * selection mark as child 1; it is assigned in initSelectItem and cleared in onDestroy.
     */
    public static GridLayout selectGl;
    @BindView(R.id.area_tv)
    TextView areaTv;
    ImageView icon;
    TextView title;
    TextView content;
    EditText titleEt;
    EditText subTitleEt;
    LinearLayout linearLayout;
    View checkbox;
    DpEquipment mDpEquipment;
    DpHardWare mDpHardWare;
    Bitmap mBitmap = null;
    @BindView(R.id.area_ll)
    LinearLayout areaLl;
    /**
     * Area "0" is shown as the all-areas label, and it is also the area sent for non-host users.
     */
    String area_id = "0";
    String area_name = "";
    String parent_id = "";
    @BindView(R.id.area_iv)
    ImageView areaIv;
    private DpTopbarView topbar;
    private DpAppContext ac;
    private String type;
    private int group;
    private int child;
    private String hardware_no;
    String equipment_no;
    String hardware_id;
    /**
     * Either "1" or "2" once initArea has run on the edit-from-list path; only "1" lets the area
     * row open the area picker.
     */
    String power;
    boolean is_host = false;
    /**
     * Not read or written anywhere in this class.
     */
    String mArea_id = "0";
    /**
     * Opens a gateway setup screen with request code 1003, and onActivityResult takes the returned
     * hardware bean from that request.
     */
    private View.OnClickListener saveOnclickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("hardware", mDpHardWare);
            bundle.putBoolean("save", true);
            // Takes the last four characters of the version string, which must be at least four
            // long and all digits. Example: a version ending "0251" parses to 251, which is above
            // 250, so HardWareConfigActivity opens; "0200" opens DpResetWifiActivity instead.
            String substring = mDpHardWare.getVersion().substring(mDpHardWare.getVersion().length() - 4);
            Log.i("kkk", "网关id ==" + mDpHardWare.getVersion() + "后4位==" + substring);
            if (Integer.valueOf(substring) > 250) {
                DpUIHelper.jumpForResult(_activity, HardWareConfigActivity.class, bundle, 1003);
            } else {
                DpUIHelper.jumpForResult(_activity, DpResetWifiActivity.class, bundle, 1003);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_device_info);
        ButterKnife.bind(this);
        ac = (DpAppContext) getApplication();
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        // Read before anything else, because the back button, initView, initArea and onSubmit all
        // branch on this value.
        type = this.getIntent().getStringExtra("type");
        topbar.setTitle(getString(R.string.device_manage)).setLeftImageButton(R.drawable.dp_ic_back_green, new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals(ADDHARDWARE) || type.equals(ADDEQUIPMENT)) {
                    DpUIHelper.jump(_activity, DpMain.class);
                }
                finish();
            }
        });

        // Only the edit-gateway mode gets the "more" button that leads to the setup screens.
        if (HARDWARE.equals(type)) {
            topbar.setRightText(getString(R.string.more), saveOnclickListener);
        }
        // This order matters: initArea and initSelectItem read mDpEquipment and mDpHardWare, which
        // initView fills from the intent.
        initView();
        initArea();
        initSelectItem();
    }


    /**
     * Shows the area row only in the two equipment modes and only for host users. When the caller
     * passes type_edit, the ids, the host flag and the permission come from intent extras;
     * otherwise they come from the shared app context and the current gateway.
     */
    private void initArea() {
        if (type.equals(EQUIPMENT)) {
            if (getIntent().getBooleanExtra("type_edit", false)) {
                hardware_no = getIntent().getStringExtra("hardware_no");
                equipment_no = getIntent().getStringExtra("equipment_no");
                hardware_id = getIntent().getStringExtra("hardware_id");
                is_host = getIntent().getBooleanExtra("is_host", false);
                // The boolean extra becomes the same string form as getIs_op, so the click handler
                // below can compare it with "1".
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
                        if (power.equals("1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("area_id", area_id);
                            bundle.putString("area_name", area_name);
                            bundle.putString("parent_id", parent_id);
                            bundle.putString("hardware_id", hardware_id);
                            bundle.putString("hardware_no", hardware_no);
                            // Request 1001 returns the chosen area, which onActivityResult stores
                            // and displays.
                            DpUIHelper.jumpForResult(_activity, DpEquipmentInAreaActivity.class, bundle, 1001);
                        } else {
                            DpUIHelper.t(_activity, getString(R.string.unable_edit));
                        }

                    }
                });
                LogUtils.i("is_host:" + is_host);

                areaTv.setTextColor(getResources().getColor(R.color.dp_green));
                // Placeholder label; it stays until the getEquipmentArea reply in onApiSuccess
                // replaces it with the stored area.
                areaTv.setText(":" + getString(R.string.add_in_area));
                LogUtils.i("areaTv");
                ac.api.getEquipmentArea(hardware_no, equipment_no, this);
            }
        } else if (type.equals(ADDEQUIPMENT)) {
            // In the add mode the permission is read from the current gateway when the row is
            // clicked, not cached in the power field.
            if (mDpEquipment != null) {
                if (ac.is_host()) {
                    hardware_id = ac.hardware_id;
                    hardware_no = ac.xid;
                    equipment_no = mDpEquipment.getEquipment_no();
                    LogUtils.i("hardware_no:" + hardware_no + " equipment_no:" + equipment_no);
                    areaLl.setVisibility(View.VISIBLE);
                    areaLl.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
    }

    @Override
    public void onClick(View view) {
        // Tags 0 to 7 are set in initSelectItem. Slot 7 is marked before the chooser opens, and
        // the chosen picture arrives later through outputBitmap.
        int index = (int) view.getTag();
        changeItemSelect(index);
        if (index == 7) {
            DpPicChooserDialog dialog = new DpPicChooserDialog(this, R.style.bottom_dialog);
            dialog.setListner(this);
            dialog.show();
        }
    }

    /**
     * Slots 0 to 6 all show the same type icon, or the gateway icon when no equipment is loaded;
     * slot 7 keeps its layout image until a custom picture exists. It then preselects from the
     * stored ico_num: "3" gives index 2, and values outside 1 to 8 give an index that
     * changeItemSelect ignores.
     */
    private void initSelectItem() {
        selectGl = (GridLayout) findViewById(R.id.select_gl);
        for (int i = 0; i < 8; i++) {
            ImageView img = getItemView(i);
            img.setTag(i);
            img.setOnClickListener(this);
            if (i < 7) {
                if (mDpEquipment != null) {
                    img.setImageResource(ac.deviceControl.getDeviceIconMap(mDpEquipment.getType(), "1"));
                } else {
                    img.setImageResource(ac.deviceControl.getDeviceIconMap("gateway", "1"));
                }
            }
        }
        if (mDpEquipment != null) {
            System.out.println("getIco_num::::::::::" + mDpEquipment.getIco_num() + "::::::::::" + FDDataUtils.getInteger(mDpEquipment.getIco_num()));
            if (TextUtils.isEmpty(mDpEquipment.getIco())) {
                changeItemSelect(FDDataUtils.getInteger(mDpEquipment.getIco_num()) - 1);
            } else {
                changeItemSelect(FDDataUtils.getInteger(mDpEquipment.getIco_num()) - 1);
            }
        } else if (null != mDpHardWare) {
            changeItemSelect(FDDataUtils.getInteger(mDpHardWare.getIco_num()) - 1);
        }
    }

    /**
     * -1 means no slot is selected yet, so the first selection has no old mark to hide.
     */
    int curIndex = -1;

    /**
     * Ignores a repeat or an out-of-range index. Otherwise it moves the selection mark, records
     * the choice on the bean as a 1-based ico_num string, and refreshes the large preview icon.
     */
    private void changeItemSelect(int index) {
        if (curIndex == index || index > 7 || index < 0)
            return;
        if (curIndex > -1) {//取消原来的选择
            RelativeLayout oldLay = (RelativeLayout) selectGl.getChildAt(curIndex);
            oldLay.getChildAt(1).setVisibility(View.GONE);
        }
        curIndex = index;
        RelativeLayout rl = (RelativeLayout) selectGl.getChildAt(index);
        rl.getChildAt(1).setVisibility(View.VISIBLE);
        if (index < 7) {
            if (null != mDpEquipment) {
                // Example: index 2 is stored as "3"; the custom slot, index 7, is stored as "8".
                mDpEquipment.setIco_num((index + 1) + "");
                icon.setImageResource(ac.deviceControl.getDeviceIconMaps(mDpEquipment, "1"));

            } else if (null != mDpHardWare) {
                mDpHardWare.setIco_num((index + 1) + "");
                icon.setImageResource(ac.deviceControl.getDeviceIconMap("gateway", "1"));
            }
        } else {
            if (null != mDpEquipment) {
                if (!TextUtils.isEmpty(mDpEquipment.getIco())) {
                    mDpEquipment.setIco_num((index + 1) + "");
                    // A path containing this marker is treated as a local file from the picker;
                    // any other value is treated as a file name on the server's file endpoint and
                    // loaded through the shared image loader.
                    if (mDpEquipment.getIco().contains("zhuoju/pic")) {
                        // Decodes from disk only once; later selections reuse the cached bitmap,
                        // which outputBitmap also sets.
                        if (null == mBitmap) {
                            mBitmap = BitmapFactory.decodeFile(mDpEquipment.getIco());
                        }
                        ((ImageView) rl.getChildAt(0)).setImageBitmap(mBitmap);
                        icon.setImageBitmap(mBitmap);
                    } else {
                        ac.imageLoader.displayImage("http://app.vendor.example/HOMEPRO/file/" + mDpEquipment.getIco(), ((ImageView) rl.getChildAt(0)));
                        ac.imageLoader.displayImage("http://app.vendor.example/HOMEPRO/file/" + mDpEquipment.getIco(), icon);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(mDpHardWare.getIco())) {
                    mDpHardWare.setIco_num((index + 1) + "");
                    // Unlike the equipment branch, nothing is decoded here, so a local gateway
                    // picture appears only once outputBitmap has cached it.
                    if (mDpHardWare.getIco().contains("zhuoju/pic")) {
                        if (null != mBitmap) {
                            ((ImageView) rl.getChildAt(0)).setImageBitmap(mBitmap);
                            icon.setImageBitmap(mBitmap);
                        }
                    } else {
                        ac.imageLoader.displayImage("http://app.vendor.example/HOMEPRO/file/" + mDpHardWare.getIco(), ((ImageView) rl.getChildAt(0)));
                        ac.imageLoader.displayImage("http://app.vendor.example/HOMEPRO/file/" + mDpHardWare.getIco(), icon);
                    }
                }
            }
        }

    }

    /**
     * Returns null for indices outside 0 to 7; callers pass only 0 to 7.
     */
    private ImageView getItemView(int index) {
        if (index > 7 || index < 0)
            return null;
        RelativeLayout rl = (RelativeLayout) selectGl.getChildAt(index);
        ImageView iv = (ImageView) rl.getChildAt(0);
        return iv;
    }

    /**
     * Finds the views and loads the bean for the current mode from the "hardware" or "equipment"
     * serializable extra. It also keeps the caller's group and child positions, which are echoed
     * back with RESULT_OK so the caller can update the matching list row.
     */
    private void initView() {
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        titleEt = (EditText) findViewById(R.id.title_et);
        subTitleEt = (EditText) findViewById(R.id.subtitle);
        linearLayout = (LinearLayout) findViewById(R.id.zhiwen_set);
        checkbox = findViewById(R.id.checkbox);

        group = getIntent().getIntExtra("group", -1);
        child = getIntent().getIntExtra("child", -1);
        if (ADDHARDWARE.equals(type)
                || HARDWARE.equals(type)) {
            mDpHardWare = (DpHardWare) getIntent().getSerializableExtra("hardware");
            titleEt.setText(mDpHardWare.getTitle());
            subTitleEt.setText(mDpHardWare.getSubtitle());
            checkbox.setVisibility(View.GONE);
        } else if (ADDEQUIPMENT.equals(type)
                || EQUIPMENT.equals(type)) {
            mDpEquipment = (DpEquipment) getIntent().getSerializableExtra("equipment");
            titleEt.setText(mDpEquipment.getTitle());
            subTitleEt.setText(mDpEquipment.getSubtitle());
            checkbox.setVisibility(View.GONE);

            // The returned icon resource is discarded here; changeItemSelect calls the same method
            // when it sets the preview.
            ac.deviceControl.getDeviceIconMaps(mDpEquipment, "1");
        }
        if (null != mDpEquipment) {
            Log.i("TAG", "TYPE==========" + mDpEquipment.getType());
            // The user-selection row appears only for this device type, and only when the current
            // gateway's is_op is "1".
            if (mDpEquipment.getType().equals("yuemas") && (null != ac.currentHardWare && ("1".equals(ac.currentHardWare.getIs_op())))) {//如果是越马就添加选择用户
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                linearLayout.setVisibility(View.GONE);
            }
        }
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("equipment", mDpEquipment.getEquipment_no());
                bundle.putString("hardware_no", hardware_no);
                // Passes the equipment number and the gateway number that initArea set; request
                // 1200 has no branch in onActivityResult.
                DpUIHelper.jumpForResult(DpEditEquipmentActivty.this, DpYuemasUserActivity.class, bundle, 1200);
            }
        });
        // Copies the initial text once, since the watchers below fire only on later edits.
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
     * Hardware modes save the gateway. In the add-equipment mode, "jack" and "ir" devices are
     * created with addEquipment. All other cases go through updateEquipment, and an added device
     * of another type is sent with is_new "true".
     */
    public void onSubmit(View v) {
        System.out.println("onSubmit");

        if (type.equals(ADDHARDWARE) || type.equals(HARDWARE)) {
            modifyHareWare();
        } else if ((type.equals(ADDEQUIPMENT) && "jack".equals(mDpEquipment.getType()))
                || (type.equals(ADDEQUIPMENT) && "ir".equals(mDpEquipment.getType()))) {
            addDevice();
        } else {
            modifyDpEquipment();
        }
    }

    /**
     * Copies the edited texts into the bean, then creates the device under the current gateway.
     * Its reply comes back to onApiSuccess with tag "addEquipment".
     */
    private void addDevice() {
        try {
            mDpEquipment.setSubtitle(subTitleEt.getText().toString());
            mDpEquipment.setTitle(titleEt.getText().toString());
            // Only a host sends the chosen area; others always send "0".
            if (ac.is_host()) {
                ac.api.addEquipment(ac.hardware_id, area_id, ac.xid, mDpEquipment.getEquipment_no(), mDpEquipment.getTitle(), mDpEquipment.getSubtitle(), mDpEquipment.getIco_num(),
                        mDpEquipment.getIco(), mDpEquipment.getType(), mDpEquipment.getRemote(), this);
            } else {
                ac.api.addEquipment(ac.hardware_id, "0", ac.xid, mDpEquipment.getEquipment_no(), mDpEquipment.getTitle(), mDpEquipment.getSubtitle(), mDpEquipment.getIco_num(),
                        mDpEquipment.getIco(), mDpEquipment.getType(), mDpEquipment.getRemote(), this);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates an existing device record; is_new tells the server whether the device is being added
     * in this flow.
     */
    private void modifyDpEquipment() {
        try {
            String is_new = "false";
            if (type.equals(ADDEQUIPMENT)) {//添加设备
                is_new = "true";
            }
            mDpEquipment.setSubtitle(subTitleEt.getText().toString());
            mDpEquipment.setTitle(titleEt.getText().toString());
            if (ac.is_host()) {
                ac.api.updateEquipment(mDpEquipment.getEquipment_id(), area_id, titleEt.getText().toString(), mDpEquipment.getSubtitle(), mDpEquipment.getIco_num(),
                        mDpEquipment.getIco(), mDpEquipment.getRemote(), is_new, this);
            } else {
                ac.api.updateEquipment(mDpEquipment.getEquipment_id(), "0", titleEt.getText().toString(), mDpEquipment.getSubtitle(), mDpEquipment.getIco_num(),
                        mDpEquipment.getIco(), mDpEquipment.getRemote(), is_new, this);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * The Wi-Fi account and password are resent unchanged from the bean, which a 1003 result may
     * have replaced.
     */
    private void modifyHareWare() {
        try {
            mDpHardWare.setSubtitle(subTitleEt.getText().toString());
            mDpHardWare.setTitle(titleEt.getText().toString());
            ac.api.modifyHareWare(mDpHardWare.getHardware_id(), mDpHardWare.getWifi_account(), mDpHardWare.getWifi_password(), mDpHardWare.getTitle(), mDpHardWare.getSubtitle(),
                    mDpHardWare.getIco_num(), mDpHardWare.getIco(), "", this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Only OK results are handled. Any tag other than getEquipmentArea also sets the shared
     * ischange flag on the app context.
     */
    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        System.out.println("onApiSuccess:::::::::" + tag + ":::xi:::" + type);
        if (res.isOK()) {
            if ("getEquipmentArea".equals(tag)) {


                DpEquipmentAreaBean mDpEquipmentAreaBean = (DpEquipmentAreaBean) res;

                // An empty list or an empty area id leaves the defaults and the placeholder label
                // in place.
                if (mDpEquipmentAreaBean.getContent().size() > 0 && !mDpEquipmentAreaBean.getContent().get(0).getArea_id().equals("")) {
                    areaTv.setText(":" + mDpEquipmentAreaBean.getContent().get(0).getArea_name());
                    // Area "0" shows the all-areas label instead of the returned name.
                    if (mDpEquipmentAreaBean.getContent().get(0).getArea_id().equals("0"))
                        areaTv.setText(":" + getString(R.string.area_all));
                    area_id = mDpEquipmentAreaBean.getContent().get(0).getArea_id();
                    area_name = mDpEquipmentAreaBean.getContent().get(0).getArea_name();
                    parent_id = mDpEquipmentAreaBean.getContent().get(0).getParent_id();
                }
            } else {
                ac.ischange = true;
            }
            if ("modifyHareWare".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.modify_gayway_success));
                if (ADDHARDWARE.equals(type)) {
                    DpUIHelper.jump(_activity, DpMain.class);
                } else {
                    // Returns the edited bean to the screen that started this one.
                    Intent intent = getIntent();
                    intent.putExtra("hardware", mDpHardWare);
                    setResult(RESULT_OK, intent);
                }
                finish();

            } else if ("updateEquipment".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.modify_device_success));
                if (EQUIPMENT.equals(type)) {
                    // For a host, the device is told over the socket connection, then the area is
                    // saved; the screen finishes only when the addEquipmentArea reply arrives.
                    if (is_host) {
                        ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "edit");
                        ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                    } else {
                        Intent intent = getIntent();
                        intent.putExtra("group", group);
                        intent.putExtra("child", child);
                        intent.putExtra("equipment", mDpEquipment);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (type.equals(ADDEQUIPMENT)) {
                    if (ac.is_host()) {
                        ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "edit");
                        ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                    } else {
                        // An infrared device continues to its remote-control screen; other devices
                        // return to the main screen.
                        if ("ir".equals(mDpEquipment.getType())) {
                            deal();
                        } else {
                            DpUIHelper.jump(_activity, DpMain.class);
                        }
                        finish();
                    }

                }
            } else if ("addEquipment".equals(tag)) {
                DpAddEquipmentResult mDpAddEquipmentResult = (DpAddEquipmentResult) res;
                // Stores the server-assigned id first, because addEquipmentArea and the remote
                // screens use it.
                mDpEquipment.setEquipment_id(mDpAddEquipmentResult.getEquipment_id());
                if (ac.is_host()) {
                    ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "add");
                    ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                } else {
                    deal();
                }
                finish();
            } else if ("addEquipmentArea".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.area_save));
                if (type.equals(ADDEQUIPMENT)) {
                    if ("ir".equals(mDpEquipment.getType())) {
                        deal();
                    } else {
                        DpUIHelper.jump(_activity, DpMain.class);
                    }

                } else {
                    Intent intent = getIntent();
                    intent.putExtra("group", group);
                    intent.putExtra("child", child);
                    intent.putExtra("equipment", mDpEquipment);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        }
    }


    /**
     * Opens the control screen that matches the device's remote kind, with the bean in the bundle;
     * a remote kind not listed opens nothing.
     */
    private void deal() {
        Bundle bundle = new Bundle();
        bundle.putString("type", "equipment");
        bundle.putSerializable("equipment", mDpEquipment);
        LogUtils.i("xxx", "遥控器：" + mDpEquipment.toString());
        // Replaces a null status list with an empty one.
        if (mDpEquipment.getStatuses() == null) {
            mDpEquipment.setStatuses(new ArrayList<>());
        }
        if ("air_condition_remote".equals(mDpEquipment.getRemote())) {//空调
            DpUIHelper.jump(_activity, DpAirConditioningActivity.class, bundle);
        } else if ("tv_remote".equals(mDpEquipment.getRemote())) {//电视
            DpUIHelper.jump(_activity, DpTVActivity.class, bundle);
        } else if ("projector_remote".equals(mDpEquipment.getRemote())
                || "power_amp_remote".equals(mDpEquipment.getRemote())
                || "box_remote".equals(mDpEquipment.getRemote())
                || "dvd_remote".equals(mDpEquipment.getRemote())
                || "bluray_remote".equals(mDpEquipment.getRemote())) {//数字三模式遥控器
            DpUIHelper.jump(_activity, DpTVModeActivity.class, bundle);
        } else if ("fresh_air_remote".equals(mDpEquipment.getRemote())
                || "cleaner_remote".equals(mDpEquipment.getRemote())
                || "back_music_remote".equals(mDpEquipment.getRemote())) {//无主键两模式遥控器
            DpUIHelper.jump(_activity, DpCommonModeActivity.class, bundle);
        }
    }

    /**
     * Request 1003 replaces the gateway bean with the one returned from the setup screens. Request
     * 1001 stores the picked area and refreshes its label.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            mDpHardWare = (DpHardWare) data.getSerializableExtra("hardware");
        }
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {

                Bundle bundle = data.getExtras();
                Log.i("onResponse", "" + bundle.get("area_id"));
                // Concatenating with "" turns a missing extra into the text "null" rather than a
                // null field.
                area_id = bundle.get("area_id") + "";
                parent_id = bundle.get("parent_id") + "";
                area_name = bundle.get("area_name") + "";
                if (area_id.equals("0"))
                    areaTv.setText(":" + getString(R.string.area_all));
                else
                    areaTv.setText(":" + bundle.get("area_name"));
            }
        }
    }

    /**
     * Shows the chosen picture in slot 7 and in the preview, and caches it so changeItemSelect can
     * reuse it. It records the file path as the icon with ico_num "8", which matches slot 7.
     */
    @Override
    public void outputBitmap(Bitmap bt, String path) {
        super.outputBitmap(bt, path);
        getItemView(7).setImageBitmap(bt);
        mBitmap = bt;
        icon.setImageBitmap(bt);
        if (ADDHARDWARE.equals(type)
                || HARDWARE.equals(type)) {
            mDpHardWare.setIco(path);
            mDpHardWare.setIco_num("8");
        } else {
            mDpEquipment.setIco(path);
            mDpEquipment.setIco_num("8");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                System.out.println("onKeyDown");
                // Same rule as the back arrow: the add flows return to the main screen instead of
                // the previous one.
                if (type.equals(ADDHARDWARE) || type.equals(ADDEQUIPMENT)) {
                    DpUIHelper.jump(_activity, DpMain.class);
                }
                finish();
                // Returning true consumes the key, so the default back handling does not run as
                // well.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static grid only if it still refers to this activity's own grid, so a newer
        // instance's grid is left in place.
        if (selectGl != null && selectGl == findViewById(R.id.select_gl)) {
            selectGl = null;
        }
    }
}
