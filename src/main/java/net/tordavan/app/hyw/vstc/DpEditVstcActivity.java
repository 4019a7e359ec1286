/*
 * Lets the user edit a camera-type equipment record: its title, subtitle, icon, area, and a
 * comma-joined remote string built from three input fields. onCreate first runs initView, which
 * reads the equipment from the intent and fills the form. It then runs initArea, which decides
 * whether the area row is shown and asks the api for the current area, and initSelectItem, which
 * sets up the eight-slot icon grid. Submitting sends updateEquipment; onApiSuccess then chains a
 * socket notice and addEquipmentArea for host users, and ends by returning a result or jumping to
 * the main screen. Native callbacks arrive through BridgeService.UserInterface and are passed to
 * mHandler as message codes.
 */
package net.tordavan.app.hyw.vstc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.umeng.socialize.facebook.controller.utils.ToastUtil;
import com.mirobex.camera.BridgeService;

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.base.PicBaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentAreaBean;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.addArea.DpEquipmentInAreaActivity;
import net.tordavan.app.hyw.ui.devices.DpAirConditioningActivity;
import net.tordavan.app.hyw.ui.devices.DpCommonModeActivity;
import net.tordavan.app.hyw.ui.devices.DpTVActivity;
import net.tordavan.app.hyw.ui.devices.DpTVModeActivity;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpPicChooserDialog;
import net.tordavan.app.hyw.widget.DpTopbarView;

import vstc2.nativecaller.NativeCaller;

/**
 * Holds the form state, the area choice and the icon selection for one equipment record, and
 * receives api results through onApiSuccess and camera callbacks through the BridgeService
 * interface.
 */
public class DpEditVstcActivity extends PicBaseActivity implements View.OnClickListener, BridgeService.UserInterface {

    /**
     * Compared with the "type" intent extra to pick the edit path; it is also the intent key under
     * which the serialized equipment arrives and is returned.
     */
    public static final String EQUIPMENT = "equipment";
    /**
     * The "type" value for a newly added device; on this path back and save go to DpMain instead
     * of returning a result.
     */
    public static final String ADDEQUIPMENT = "addequipment";
    /**
     * Static, so it outlives this instance; onDestroy clears it only while it still points at this
     * activity's grid.
     */
    public static GridLayout selectGl;
    String equipment_no;
    String hardware_id;
    private String hardware_no;
    /**
     * Holds "1" when the user may change the area and "2" otherwise; the area row's click handler
     * on the EQUIPMENT path compares it with "1".
     */
    String power;
    /**
     * Set to the string "true" or "false" in modifyDpEquipment and passed as-is to
     * updateEquipment.
     */
    String is_new;
    Bitmap mBitmap = null;
    /**
     * "0" is the default and is shown as the all-areas label, both after getEquipmentArea and
     * after the area chooser returns.
     */
    String area_id = "0";
    String area_name = "";
    String parent_id = "";
    boolean is_host = false;
    String mArea_id = "0";
    @BindView(R.id.area_ll)
    LinearLayout areaLl;
    @BindView(R.id.area_tv)
    TextView areaTv;
    @BindView(R.id.area_iv)
    ImageView areaIv;
    private LinearLayout linearLayout;
    ImageView icon;
    TextView title;
    TextView content;
    EditText titleEt;
    EditText subTitleEt;
    View checkbox;
    View manager_ll;
    DpEquipment mDpEquipment;
    DpHardWare mDpHardWare;
    private DpTopbarView topbar;
    private String type;
    private int CAMERAPARAM = -1;
    /**
     * VSTC变量
     */
    private final int TIMEOUT = 3000;
    /**
     * FAILED and SUCCESS match the result int that callBackSetSystemParamsResult posts unchanged
     * as the message code, so a result of 0 shows a toast and 1 re-sends the update.
     */
    private final int FAILED = 0;
    private final int SUCCESS = 1;
    /**
     * Posted by callBackUserParams after the user names and passwords are stored.
     */
    private final int PARAMS = 3;
    private EditText edit_vstc_name;
    private EditText edit_vstc_pwd;
    private EditText edit_vstc_uid;
    private DpAppContext ac;
    private String cameraName;
    private String strDID;
    private String operatorName = "";
    private String operatorPwd = "";
    private String visitorName = "";
    private String visitorPwd = "";
    private String adminName = "";
    private String adminPwd = "";
    private int group;
    private int child;
    /**
     * Index of the highlighted icon slot, 0 to 7; -1 means nothing is highlighted yet, so there is
     * no old marker to hide.
     */
    int curIndex = -1;
    /**
     * Created when the activity is constructed, so messages are handled on that thread's looper,
     * where the views may be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAILED:
                    ToastUtil.showToast(DpEditVstcActivity.this,
                            getString(R.string.user_set_failed));
                    break;
                case SUCCESS:
                    try {
                        // Joins name, password and uid in the same order that initView splits them
                        // from the remote string.
                        String Remote = edit_vstc_name.getText().toString() + "," + edit_vstc_pwd.getText().toString() + "," + edit_vstc_uid.getText().toString();
                        // Sends the live title field but the subtitle already stored on
                        // mDpEquipment; the result returns to onApiSuccess under the
                        // "updateEquipment" tag.
                        ac.api.updateEquipment(mDpEquipment.getEquipment_id(), "", titleEt.getText().toString(), mDpEquipment.getSubtitle(), mDpEquipment.getIco_num(), mDpEquipment.getIco(), Remote, is_new, DpEditVstcActivity.this);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Log.d("info", "user:" + adminName);
                    break;
                case PARAMS:
                    // Only records that the user parameters have arrived; no other step is started
                    // here.
                    successFlag = true;
                    break;
                default:
                    break;
            }
        }

    };


    private boolean successFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("jk", "DpEditVstcActivity");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vstc_edit_info_layout);
        ButterKnife.bind(this);
        ac = (DpAppContext) getApplication();
        // Read here and possibly replaced in initArea by the intent or app-context value,
        // depending on type_edit.
        hardware_no = getIntent().getStringExtra("hardware_no");
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        type = getIntent().getStringExtra("type");
        topbar.setTitle(getString(R.string.device_manage))
                .setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
        // initView calls finish and leaves mDpEquipment null when the intent has no equipment, so
        // the return below stops initArea and initSelectItem from using it.
        initView();
        if (mDpEquipment == null) {
            return;
        }
        initArea();
        initSelectItem();
    }

    private void initArea() {
        // Requires the "type" extra; a type other than the two constants leaves the area row
        // untouched.
        if (type.equals(EQUIPMENT)) {
            // With type_edit set, the host, hardware and permission values come from the intent;
            // otherwise they come from the application context's current hardware.
            if (getIntent().getBooleanExtra("type_edit", false)) {
                hardware_no = getIntent().getStringExtra("hardware_no");
                equipment_no = getIntent().getStringExtra("equipment_no");
                hardware_id = getIntent().getStringExtra("hardware_id");
                is_host = getIntent().getBooleanExtra("is_host", false);
                // Maps the boolean extra to the same "1"/"2" strings that getIs_op returns, so the
                // click check below handles both sources the same way.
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
                areaLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only power "1" opens the area chooser; request code 1001 is matched in
                        // onActivityResult.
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
                // Placeholder label until getEquipmentArea answers; onApiSuccess replaces it if an
                // area is found.
                areaTv.setText(":" + getString(R.string.add_in_area));
                LogUtils.i("areaTv");
                ac.api.getEquipmentArea(hardware_no, equipment_no, this);
            }
        } else if (type.equals(ADDEQUIPMENT)) {
            if (mDpEquipment != null) {
                // Unlike the EQUIPMENT path, this path reads host and permission from the app
                // context, and checks the permission again at click time instead of caching it.
                if (ac.is_host()) {
                    hardware_id = ac.hardware_id;
                    hardware_no = ac.xid;
                    equipment_no = mDpEquipment.getEquipment_no();
                    LogUtils.i("hardware_no:" + hardware_no + " equipment_no:" + equipment_no);
                    areaLl.setVisibility(View.VISIBLE);
                    areaLl.setOnClickListener(new View.OnClickListener() {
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
    public void onClick(View v) {
        // The tag is the slot index 0 to 7, set in initSelectItem.
        int i = (int) v.getTag();
        changeItemSelect(i);
        // Slot 7 is the custom picture; the chooser's pick comes back through outputBitmap, and
        // this slot is already highlighted by the line above.
        if (i == 7) {
            DpPicChooserDialog dialog = new DpPicChooserDialog(this, R.style.bottom_dialog);
            dialog.setListner(this);
            dialog.show();
        }
    }

    private void initSelectItem() {
        Log.i("jk", "initSelectItem");
        selectGl = (GridLayout) findViewById(R.id.select_gl);
        // The grid is expected to hold eight RelativeLayouts, each with the icon ImageView at
        // child 0 and the selection marker at child 1.
        for (int i = 0; i < 8; i++) {
            ImageView item = getItemView(i);
            item.setTag(i);
            item.setOnClickListener(this);
            // Slots 0 to 6 all show the same type icon in state "1"; slot 7 keeps whatever it
            // holds until a custom picture is loaded.
            if (i < 7) {
                if (mDpEquipment != null) {
                    item.setImageResource(ac.deviceControl.getDeviceIconMap(mDpEquipment.getType(), "1"));
                } else {
                    item.setImageResource(ac.deviceControl.getDeviceIconMap("gateway", "1"));
                }
            }
        }
        if (mDpEquipment != null) {
            System.out.println("getIco_num::::::::::" + mDpEquipment.getIco_num() + "::::::::::" + FDDataUtils.getInteger(mDpEquipment.getIco_num()));
            if (TextUtils.isEmpty(mDpEquipment.getIco())) {
                // ico_num is 1-based, so "3" selects index 2; a value that gives 0 yields -1,
                // which changeItemSelect ignores, leaving nothing highlighted. Both branches make
                // the same call.
                changeItemSelect(FDDataUtils.getInteger(mDpEquipment.getIco_num()) - 1);
            } else {
                changeItemSelect(FDDataUtils.getInteger(mDpEquipment.getIco_num()) - 1);
            }
        } else if (mDpHardWare != null) {
            changeItemSelect(FDDataUtils.getInteger(mDpHardWare.getIco_num()) - 1);
        }
    }

    private void changeItemSelect(int i) {
        // Re-selecting the current slot or passing an index outside 0 to 7 does nothing, which
        // also keeps getChildAt from returning null here.
        if (curIndex != i && i <= 7 && i >= 0) {
            // Hides the old marker before moving curIndex so that only one slot shows a marker.
            if (curIndex > -1) {
                RelativeLayout item = (RelativeLayout) selectGl.getChildAt(curIndex);
                item.getChildAt(1).setVisibility(View.GONE);
            }
            curIndex = i;
            RelativeLayout item = (RelativeLayout) selectGl.getChildAt(i);
            item.getChildAt(1).setVisibility(View.VISIBLE);
            if (i < 7) {
                if (mDpEquipment != null) {
                    // Stores the 1-based number, so slot index 4 is saved as "5".
                    mDpEquipment.setIco_num((i + 1) + "");
                    icon.setImageResource(ac.deviceControl.getDeviceIconMap(mDpEquipment.getType(), "1"));
                } else if (mDpHardWare != null) {
                    mDpHardWare.setIco_num((i + 1) + "");
                    icon.setImageResource(ac.deviceControl.getDeviceIconMap("gateway", "1"));
                }
            } else {
                // With an empty ico, only the marker moves; ico_num and the preview icon stay as
                // they were.
                if (mDpEquipment != null) {
                    if (!TextUtils.isEmpty(mDpEquipment.getIco())) {
                        mDpEquipment.setIco_num((i + 1) + "");
                        // Paths containing this marker are read as local files and decoded once
                        // into mBitmap; any other value is treated as a server file name loaded
                        // through imageLoader.
                        if (mDpEquipment.getIco().contains("zhuoju/pic")) {
                            if (mBitmap == null) {
                                mBitmap = BitmapFactory.decodeFile(mDpEquipment.getIco());
                            }
                            ((ImageView) item.getChildAt(0)).setImageBitmap(mBitmap);
                            icon.setImageBitmap(mBitmap);
                        } else {
                            ac.imageLoader.displayImage("http://app.vendor.example/HOMEPRO/file/" + mDpEquipment.getIco(), (ImageView) item.getChildAt(0));
                            ac.imageLoader.displayImage("http://app.vendor.example/HOMEPRO/file/" + mDpEquipment.getIco(), icon);
                        }

                    }
                } else {
                    if (!TextUtils.isEmpty(mDpHardWare.getIco())) {
                        mDpHardWare.setIco_num("1");
                        if (mDpHardWare.getIco().contains("zhuoju/pic")) {
                            // Unlike the equipment branch, this one does not decode the file and
                            // shows a picture only if mBitmap is already set.
                            if (mBitmap != null) {
                                ((ImageView) item.getChildAt(0)).setImageBitmap(mBitmap);
                                icon.setImageBitmap(mBitmap);
                            }
                        } else {
                            ac.imageLoader.displayImage("http://app.vendor.example/HOMEPRO/file/" + mDpHardWare.getIco(), (ImageView) item.getChildAt(0));
                            ac.imageLoader.displayImage("http://app.vendor.example/HOMEPRO/file/" + mDpHardWare.getIco(), icon);
                        }

                    }
                }
            }
        }
    }

    private ImageView getItemView(int i) {
        // Returns null for any index outside 0 to 7.
        return i <= 7 && i >= 0 ? (ImageView) ((RelativeLayout) selectGl.getChildAt(i)).getChildAt(0) : null;
    }

    private void initView() {
        Log.i("jk", "initView");
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        titleEt = (EditText) findViewById(R.id.title_et);
        subTitleEt = (EditText) findViewById(R.id.subtitle);
        checkbox = (View) findViewById(R.id.checkbox);
        // Both default to -1 and are sent back unchanged in the result intent, so the caller can
        // locate the edited entry.
        group = getIntent().getIntExtra("group", -1);
        child = getIntent().getIntExtra("child", -1);
        // Without this extra the screen cannot work, so it closes at once; onCreate checks the
        // same field afterwards.
        mDpEquipment = (DpEquipment) getIntent().getSerializableExtra(EQUIPMENT);
        if (mDpEquipment == null) {
            Log.i("jk", "mDpEquipment是空的");
            finish();
            return;
        }
        titleEt.setText(mDpEquipment.getTitle());
        subTitleEt.setText(mDpEquipment.getSubtitle());
        checkbox.setVisibility(View.GONE);
        ac.deviceControl.getDeviceIconMap(
                type, "1");
        // Copies the initial text into the preview labels; the two watchers below keep them in
        // sync as the user types.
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

        // remote holds "user,password,uid" of the camera
        String[] strVstc = ((mDpEquipment.getRemote() == null ? "" : mDpEquipment.getRemote()) + ",,").split(",", -1);
        // strVstc always has at least three entries, because two commas are appended before
        // splitting with limit -1. For example, a null remote gives ["", "", ""], and "a,b,c"
        // gives ["a", "b", "c", "", ""]. A comma inside a value would shift the later fields.
        edit_vstc_name = (EditText) findViewById(R.id.vstc_device_user_name);
        edit_vstc_pwd = (EditText) findViewById(R.id.vstc_device_user_pwd);
        edit_vstc_uid = (EditText) findViewById(R.id.vstc_device_ID);
        manager_ll = findViewById(R.id.manager_ll);
        edit_vstc_name.setText(strVstc[0]);
        edit_vstc_pwd.setText(strVstc[1]);
        edit_vstc_uid.setText(strVstc[2]);
        // The three camera fields' container is shown only when the current hardware's is_op is
        // "1".
        if (ac.currentHardWare.getIs_op().equals("1"))
            manager_ll.setVisibility(View.VISIBLE);
        else
            manager_ll.setVisibility(View.GONE);
    }

    /**
     * Public entry point that takes a View; it ignores the view and starts the save.
     */
    public void onSubmit(View view) {
        System.out.println("onSubmit");
        modifyDpEquipment();
    }

    private void modifyDpEquipment() {
        try {
            // Marks the record as new only on the ADDEQUIPMENT path.
            is_new = "false";
            if (type.equals(ADDEQUIPMENT))
                is_new = "true";
            mDpEquipment.setSubtitle(subTitleEt.getText().toString());
            mDpEquipment.setTitle(titleEt.getText().toString());
            // Concatenating each Editable converts it to text, producing the same
            // name,password,uid order that initView parses.
            mDpEquipment.setRemote(edit_vstc_name.getText() + "," + edit_vstc_pwd.getText() + "," + edit_vstc_uid.getText());
            // updateEquipment declares FileNotFoundException; it is only printed, so no api call
            // is made and the screen stays open.
            ac.api.updateEquipment(mDpEquipment.getEquipment_id(), "", titleEt.getText().toString(), mDpEquipment.getSubtitle(), mDpEquipment.getIco_num(), mDpEquipment.getIco(), mDpEquipment.getRemote(), is_new, this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        // The base class handles the response first; nothing below runs unless res.isOK() is true.
        super.onApiSuccess(res, tag);
        System.out.println("onApiSuccess:::::::::" + tag + ":::xi:::" + type);
        if (res.isOK()) {
            if ("getEquipmentArea".equals(tag)) {
                DpEquipmentAreaBean mDpEquipmentAreaBean = (DpEquipmentAreaBean) res;
                // Only the first entry is used; an empty list or an empty area_id keeps the
                // current label and the area defaults.
                if (mDpEquipmentAreaBean.getContent().size() > 0 && !mDpEquipmentAreaBean.getContent().get(0).getArea_id().equals("")) {
                    areaTv.setText(":" + mDpEquipmentAreaBean.getContent().get(0).getArea_name());
                    // Area id "0" is shown as the all-areas label instead of its name.
                    if (mDpEquipmentAreaBean.getContent().get(0).getArea_id().equals("0")) {
                        areaTv.setText(":" + getString(R.string.area_all));
                    }
                    area_id = mDpEquipmentAreaBean.getContent().get(0).getArea_id();
                    area_name = mDpEquipmentAreaBean.getContent().get(0).getArea_name();
                    parent_id = mDpEquipmentAreaBean.getContent().get(0).getParent_id();
                }
            } else {
                // Any successful response other than getEquipmentArea sets the application-wide
                // change flag.
                ac.ischange = true;
            }


            // The save chain is updateEquipment, then, for hosts, a socket notice and
            // addEquipmentArea with the current area_id, whose reply finishes the screen;
            // non-hosts finish here.
            if ("updateEquipment".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.modify_device_success));
                if (EQUIPMENT.equals(type)) {
                    // The EQUIPMENT path uses is_host as cached in initArea, while ADDEQUIPMENT
                    // asks the app context again at this point.
                    if (is_host) {
                        ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "edit");
                        ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                    } else {
                        // Reuses the launching intent as the result so that group, child and the
                        // updated equipment go back to the caller.
                        Intent intent = getIntent();
                        intent.putExtra("group", group);
                        intent.putExtra("child", child);
                        intent.putExtra(EQUIPMENT, mDpEquipment);
                        this.setResult(RESULT_OK, intent);
                        finish();
                    }
                } else if (type.equals(ADDEQUIPMENT)) {
                    if (ac.is_host()) {
                        ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "add");
                        ac.api.addEquipmentArea(area_id, hardware_no, mDpEquipment.getEquipment_id(), this);
                    } else {
                        DpUIHelper.jump(_activity, DpMain.class);
                        finish();
                    }
                }
            } else if ("addEquipmentArea".equals(tag)) {
                DpUIHelper.t(_activity, getString(R.string.area_save));
                if (ac.is_host()) {
                    // Sends the "add" action whenever the app context reports a host, on both the
                    // EQUIPMENT and the ADDEQUIPMENT path.
                    ac.deviceControl.equipment_socket(hardware_no, mDpEquipment.getEquipment_no(), mDpEquipment.getType(), "add");
                }
                if (type.equals(ADDEQUIPMENT)) {
                    DpUIHelper.jump(_activity, DpMain.class);
                } else {
                    Intent intent = getIntent();
                    intent.putExtra("group", group);
                    intent.putExtra("child", child);
                    intent.putExtra(EQUIPMENT, mDpEquipment);
                    this.setResult(RESULT_OK, intent);
                }
                finish();
            }
        }
    }

    /**
     * Opens a control screen chosen by the remote string, with the equipment in the bundle; a
     * value matching none of the listed names opens nothing.
     */
    private void deal() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(EQUIPMENT, mDpEquipment);
        if ("air_condition_remote".equals(mDpEquipment.getRemote())) {
            DpUIHelper.jump(_activity, DpAirConditioningActivity.class, bundle);
        } else if ("tv_remote".equals(mDpEquipment.getRemote())) {
            DpUIHelper.jump(_activity, DpTVActivity.class, bundle);
        } else if (("projector_remote".equals(mDpEquipment.getRemote()))
                || "power_amp_remote".equals(mDpEquipment.getRemote())
                || "box_remote".equals(mDpEquipment.getRemote())
                || "dvd_remote".equals(mDpEquipment.getRemote())
                || "bluray_remote".equals(mDpEquipment.getRemote())) {
            DpUIHelper.jump(_activity, DpTVModeActivity.class, bundle);
        } else if (("fresh_air_remote".equals(mDpEquipment.getRemote()))
                || "cleaner_remote".equals(mDpEquipment.getRemote())
                || "back_music_remote".equals(mDpEquipment.getRemote())) {
            DpUIHelper.jump(_activity, DpCommonModeActivity.class, bundle);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code used by both area-row click handlers; other results are left to
        // the base class.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.i("onResponse", "" + bundle.get("area_id"));
            // Concatenating with "" turns a missing key into the text "null" instead of a null
            // reference.
            area_id = "" + bundle.get("area_id");
            area_name = "" + bundle.get("area_name");
            parent_id = "" + bundle.get("parent_id");
            if (area_id.equals("0"))
                areaTv.setText(":" + getString(R.string.area_all));
            else
                areaTv.setText(":" + bundle.get("area_name"));
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared grid only if it is this activity's view, so a newer instance that set
        // it is not affected.
        if (selectGl != null && selectGl == findViewById(R.id.select_gl)) {
            selectGl = null;
        }
        super.onDestroy();
    }

    @Override
    public void outputBitmap(Bitmap bitmap, String path) {
        super.outputBitmap(bitmap, path);
        // Puts the chosen picture in slot 7, caches it for changeItemSelect, and saves the path
        // with ico_num "8", which is slot index 7 plus one.
        getItemView(7).setImageBitmap(bitmap);
        mBitmap = bitmap;
        icon.setImageBitmap(bitmap);
        mDpEquipment.setIco(path);
        mDpEquipment.setIco_num((8) + "");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen and consumes the key; a new device first jumps to DpMain.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    System.out.println("onKeyDown");
                    if (type.equals(ADDEQUIPMENT)) {
                        DpUIHelper.jump(_activity, DpMain.class);
                    }
                    finish();
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * VSTC取参数
     */

    @Override
    public void callBackUserParams(String did, final String user1,
                                   final String pwd1, final String user2, final String pwd2,
                                   String user3, String pwd3) {
        // The logged admin name is the value from before the update below.
        Log.e("用户信息",
                "管理员名称" + adminName
                        + " did:" + did + " user1:" + user1
                        + " user2:" + user2
                        + " user3:" + user3);
        // user3 and pwd3 become the admin pair and user2 and pwd2 the operator pair; user1 and
        // pwd1 are not stored.
        adminName = user3;
        adminPwd = pwd3;
        operatorName = user2;
        operatorPwd = pwd2;
        // The stored values are then flagged through mHandler as the PARAMS message.
        mHandler.sendEmptyMessage(PARAMS);
    }

    @Override
    public void callBackSetSystemParamsResult(String did, int paramType,
                                              int result) {
        // The raw result becomes the message code, so 0 gives FAILED, 1 gives SUCCESS, 3 gives
        // PARAMS, and any other value falls to the default branch.
        mHandler.sendEmptyMessage(result);

    }

    private void setUser() {
        // Passes the uid as the device id and the name and password fields as the last pair, with
        // empty strings for the four values before them.
        NativeCaller.PPPPUserSetting(edit_vstc_uid.getText().toString(), "",
                "", "", "", edit_vstc_name.getText().toString(), edit_vstc_pwd.getText().toString());
    }

    @Override
    public void callBackPPPPMsgNotifyData(String did, int type, int param) {

    }

}
