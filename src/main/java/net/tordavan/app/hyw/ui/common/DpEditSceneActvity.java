/*
 * Screen for creating a new scene or editing an existing one. The user picks one of six icons and
 * edits a title and subtitle, which a preview shows as they change; when the hardware is a host,
 * the user also picks an area. onCreate builds the views first, then initArea reads the intent's
 * "type" and edit extras, then initSelectItem turns the stored icon number into a selected grid
 * cell. This order matters because each step reads what the step before it wrote. Area choice goes
 * through DpEquipmentInAreaActivity under request code 1001. onSubmit sends addScene or
 * updateEquipment, and the reply lands in onApiSuccess keyed by tag.
 */
package net.tordavan.app.hyw.ui.common;

import android.content.Intent;
import android.graphics.Bitmap;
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

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.base.PicBaseActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentAreaBean;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.SceneBean;
import net.tordavan.app.hyw.events.UpdateSceneEvent;
import net.tordavan.app.hyw.ui.addArea.DpEquipmentInAreaActivity;
import net.tordavan.app.hyw.ui.scene.SceneConfigureActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;

public class DpEditSceneActvity extends PicBaseActivity implements View.OnClickListener {


    /**
     * Values of the "type" extra. initArea and saveScene branch on EQUIPMENT, which loads an
     * existing scene's values when type_edit is set, and on ADDEQUIPMENT, which creates a scene.
     */
    public static final String HARDWARE = "hardware";
    public static final String EQUIPMENT = "equipment";
    public static final String ADDEQUIPMENT = "addequipment";
    public static final String ADDHARDWARE = "addhardware";


    private DpAppContext ac;

    private DpTopbarView topbar;

    @BindView(R.id.area_iv)
    ImageView areaIv;
    @BindView(R.id.area_tv)
    TextView areaTv;
    @BindView(R.id.area_ll)
    LinearLayout areaLl;

    /**
     * Icon number as a string. Intent extras carry it 1-based, initArea turns it into a 0-based
     * grid index, and changeItemSelect writes it back 1-based. For example, extra "3" becomes "2",
     * selects cell 2 and is stored as "3" again. The default "0" selects cell 0 and gives "1".
     */
    private String ico_num = "0";


    private String type;
    ImageView icon;
    TextView title;
    TextView content;
    EditText subTitleEt;
    EditText titleEt;
    View checkbox;
    private LinearLayout linearLayout;
    /**
     * Set only from the is_host extra in edit mode. It decides whether the area row is shown in
     * that mode and whether a successful update is sent over the device socket.
     */
    Boolean is_host = false;


    Bitmap mBitmap = null;


    /**
     * Area chosen for the scene, sent with both add and update requests; "0" is displayed as the
     * all-areas label. It is filled from intent extras, the getEquipmentArea reply or the area
     * picker result.
     */
    String area_id = "0";
    String area_name = "";
    String parent_id = "";

    private String hardware_id;
    private String hardware_no;
    private String equipment_id;
    String equipment_no = "";
    /**
     * In edit mode this is "1" when the power extra is true and "2" otherwise. Only "1" lets the
     * area row open the picker there.
     */
    String power = "";

    DpHardWare mDpHardWare;
    DpEquipment mDpEquipment;

    /**
     * Static, so every instance of this screen shares it. It is set in initSelectItem and cleared
     * in onDestroy.
     */
    public static GridLayout selectGl;
    int curIndex = -1;   //当前选择项的索引，-1为都不选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_scene_info);
        ButterKnife.bind(this);
        ac = (DpAppContext) getApplication();

        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.scene_manage))
                .setLeftImageButton(R.drawable.dp_ic_back_green, new View.OnClickListener() {
                    public void onClick(View arg0) {
                        finish();
                    }
                });

        // Order matters: initArea writes into the edit fields that initView finds, and
        // initSelectItem parses the ico_num that initArea may have changed.
        initView();
        initArea();
        initSelectItem();
    }


    private void initArea() {
        // The "type" extra is required: it is read, stored in type and compared in one step.
        if ((type = getIntent().getStringExtra("type").toString()).equals(EQUIPMENT)) {
            if (getIntent().getBooleanExtra("type_edit", false)) {
                is_host = getIntent().getBooleanExtra("is_host", false);
                // These setText calls fire the TextWatchers added in initView, so the preview
                // title and content follow the loaded values.
                titleEt.setText(getIntent().getStringExtra("title").toString());
                subTitleEt.setText(getIntent().getStringExtra("subtitle").toString());

                // The extra is 1-based; subtracting one gives the grid index that initSelectItem
                // selects, e.g. "4" becomes "3".
                ico_num = Integer.parseInt(getIntent().getStringExtra("ico_num").toString())-1+"";
                equipment_id = getIntent().getStringExtra("equipment_id").toString();
                equipment_no = getIntent().getStringExtra("equipment_no").toString();
                hardware_no = getIntent().getStringExtra("hardware_no").toString();
                hardware_id = getIntent().getStringExtra("hardware_id").toString();

                LogUtils.d("sceneBundle:type=" + type + " titleEt:" + titleEt.getText().toString()
                        + " subTitleEt:" + subTitleEt.getText().toString() + " ico_num:" + ico_num
                        + " equipment_id:" + equipment_id + " equipment_no:" + equipment_no
                        + " hardware_no:" + hardware_no + " hardware_id:" + hardware_id);

                if (getIntent().getBooleanExtra("power", false) == true) {
                    power = "1";
                } else {
                    power = "2";
                }
                LogUtils.i("is_host:" + is_host + ",power:" + power);
            }
            // Host scenes get an area row. Clicking it passes the current area and hardware to
            // DpEquipmentInAreaActivity under request code 1001, and onActivityResult handles the
            // reply.
            if (is_host) {
                LogUtils.i("hardware_no:" + hardware_no + " equipment_no:" + equipment_no);
                areaLl.setVisibility(View.VISIBLE);
                areaLl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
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
                // Fetches the scene's current area. The reply arrives in onApiSuccess under the
                // "getEquipmentArea" tag and replaces the placeholder label set above.
                ac.api.getEquipmentArea(hardware_no, equipment_no, this);
            }


        } else if (type.equals(ADDEQUIPMENT) && ac.is_host()) {

            // Adding a scene on a host: the hardware comes from the app context rather than the
            // intent. The area starts from the area_name and area_id extras, with parent_id "0".
            hardware_id = ac.hardware_id;
            hardware_no = ac.xid;
            LogUtils.i("hardware_no:" + hardware_no + " equipment_no:" + equipment_no);
            areaLl.setVisibility(View.VISIBLE);
            areaLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Here permission is checked against the current hardware's is_op flag rather
                    // than power, and the picker is also told that it is choosing for a scene.
                    if (ac.currentHardWare.getIs_op().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("area_id", area_id);
                        bundle.putString("area_name", area_name);
                        bundle.putString("parent_id", parent_id);
                        bundle.putString("hardware_id", hardware_id);
                        bundle.putString("hardware_no", hardware_no);
                        bundle.putBoolean("is_scene",true);
                        DpUIHelper.jumpForResult(_activity, DpEquipmentInAreaActivity.class, bundle, 1001);
                    } else {
                        DpUIHelper.t(_activity, getString(R.string.unable_edit));
                    }

                }
            });
            area_name = getIntent().getStringExtra("area_name");
            area_id = getIntent().getStringExtra("area_id");
            parent_id = "0";
            areaTv.setTextColor(getResources().getColor(R.color.dp_green));
            // An empty area name shows the add-to-area prompt instead of a name.
            if (area_name.equals("")) {
                areaTv.setText(":" + getString(R.string.add_in_area));
            } else {
                areaTv.setText(":" + area_name);
            }

        }

    }


    @Override
    public void onClick(View arg0) {
        // Tags are the Integer indexes 0 to 5 set in initSelectItem.
        int i = (Integer) arg0.getTag();
        changeItemSelect(i);
    }


    //初始化标签选择区域
    private void initSelectItem() {
        selectGl = (GridLayout) findViewById(R.id.select_gl);
        // Each of the six grid cells gets its index as its tag, this activity as its click
        // listener, and the scene icon numbered index+1 from the device control's icon map.
        for (int i = 0; i < 6; i++) {
            ImageView item = getItemView(i);
            item.setTag(i);
            item.setOnClickListener(this);
            if (i <= 5) {
                item.setImageResource(ac.deviceControl.getDeviceIconMap("scene", "" + (i + 1)));
            }

        }

        // Selects the cell at ico_num: 0 by default, or the 0-based index set in initArea.
        // changeItemSelect then stores it back 1-based.
        changeItemSelect(Integer.parseInt(ico_num));


    }

    /**
     * 改变选择的标签
     *
     * @param i
     */
    private void changeItemSelect(int i) {

        // Reselecting the current cell, or passing an index outside 0..6, changes nothing.
        if (curIndex == i || i > 6 || i < 0) {
            return;
        }
        //取消之前的选择
        if (curIndex > -1) {
            // Child 1 of each cell is its selection marker; child 0 is its image (see
            // getItemView).
            RelativeLayout item = (RelativeLayout) selectGl.getChildAt(curIndex);
            item.getChildAt(1).setVisibility(View.GONE);
        }
        curIndex = i;
        //选择当前
        RelativeLayout itemSelect = (RelativeLayout) selectGl.getChildAt(i);
        itemSelect.getChildAt(1).setVisibility(View.VISIBLE);

        // For cells 0 to 5, ico_num becomes the 1-based number and the preview icon shows the same
        // icon map entry; e.g. index 2 gives "3".
        if (i <= 5) {
            ico_num = "" + (i + 1);

            Log.i("kkk", "样式图片id ==" + ac.deviceControl.getDeviceIconMap("scene", "" + (i + 1)));

            icon.setImageResource(ac.deviceControl.getDeviceIconMap("scene", "" + (i + 1)));
        } else {
            if (TextUtils.isEmpty(ico_num)) {
            }
        }
    }

    /**
     * 获取标签ImageView
     *
     * @param i
     */
    private ImageView getItemView(int i) {
        // Returns null for indexes outside 0..6; otherwise returns child 0 of that cell's
        // RelativeLayout, which is its image.
        if (i > 6 || i < 0) {
            return null;
        }
        RelativeLayout item = (RelativeLayout) selectGl.getChildAt(i);

        return (ImageView) item.getChildAt(0);
    }

    private void initView() {
        icon = (ImageView) findViewById(R.id.icon);
        title = (TextView) findViewById(R.id.title);
        content = (TextView) findViewById(R.id.content);
        titleEt = (EditText) findViewById(R.id.title_et);
        subTitleEt = (EditText) findViewById(R.id.subtitle);
        linearLayout = (LinearLayout) findViewById(R.id.zhiwen_set);
        checkbox = findViewById(R.id.checkbox);
        // Default text for a new scene. The watchers are added only after these calls, so the
        // preview is copied once by hand just below.
        subTitleEt.setText(getString(R.string.smart_scene));
        titleEt.setText(getString(R.string.smart_scene));
        checkbox.setVisibility(View.GONE);
        title.setText(titleEt.getText());
        content.setText(subTitleEt.getText());
        // Keeps the preview title and content in step with every later change to the two fields.
        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                title.setText(arg0);
            }
        });
        subTitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                content.setText(arg0);
            }
        });

    }


    /**
     * Called with the tapped view; it only saves.
     */
    public void onSubmit(View view) {
        System.out.println("onSubmit");
        saveScene();
    }

    /**
     * 保存设备至服务器
     */
    private void saveScene() {
        try {
            String is_new = "false";
            // ADDEQUIPMENT creates a scene under the current hardware; any other type updates
            // equipment_id in place, with is_new "false". Both send the area and the 1-based
            // ico_num, and the reply comes back to onApiSuccess.
            if (type.equals(ADDEQUIPMENT)) {
                ac.api.addScene(ac.currentHardWare.getHardware_id(), area_id, ac.currentHardWare.getHardware_no(), titleEt.getText().toString(), subTitleEt.getText().toString(), ico_num, this);
            } else {
                ac.api.updateEquipment(equipment_id, area_id, titleEt.getText().toString(), subTitleEt.getText().toString(), ico_num, "", "", is_new, this);
            }
            LogUtils.d("area_id:" + area_id + " equipment_id:" + equipment_id);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        System.out.println("onApiSuccess:::::::::" + tag + ":::xi:::" + type);
        // Set on every reply, whether or not it is OK.
        ac.ischange = true;
        if (res.isOK()) {
            // For a new scene, this screen closes and, on a host, the scene is announced over the
            // device socket. Then SceneConfigureActivity opens for its scene_num, marked enabled
            // and with hardware_type "host" or "".
            if ("addScene".equals(tag)) {
                DpUIHelper.t(this, "添加成功");
                SceneBean scene = (SceneBean) res;
                Log.i("kkk", scene.toString());
                finish();
                scene.getEquipment_id();
                //发送添加的设备
                if (ac.is_host()) {
                    ac.deviceControl.equipment_socket(ac.xid, scene.getEquipment_no(), "scene", "add");
                }

                Bundle bundle = new Bundle();
                bundle.putString("type", "addscene");
                bundle.putString("hardware_id", ac.hardware_id);
                bundle.putString("scene_num", scene.getScene_num());
                bundle.putString("hardware_no", ac.xid);
                bundle.putString("is_open","1");     //新创建默认为启用
                LogUtils.d("ac.currentHardWare.getHardware_type():" + ac.is_host());
                if (ac.is_host()) {
                    bundle.putString("hardware_type", "host");
                } else {
                    bundle.putString("hardware_type", "");
                }
                DpUIHelper.jump(_activity, SceneConfigureActivity.class, bundle);

            } else if ("getEquipmentArea".equals(tag)) {
                DpEquipmentAreaBean mDpEquipmentAreaBean = (DpEquipmentAreaBean) res;
                LogUtils.d("DpEquipmentAreaBean:" + mDpEquipmentAreaBean.toString());
                // Uses the first entry only when the list is not empty and its area_id is not
                // empty. An area_id of "0" shows the all-areas label instead of the name. The
                // stored area is passed to the picker on the next click.
                if (mDpEquipmentAreaBean.getContent().size() > 0 && !mDpEquipmentAreaBean.getContent().get(0).getArea_id().equals("")) {
                    areaTv.setText(":" + mDpEquipmentAreaBean.getContent().get(0).getArea_name());
                    if (mDpEquipmentAreaBean.getContent().get(0).getArea_id().equals("0")) {
                        areaTv.setText(":" + getString(R.string.area_all));
                    }
                    area_id = mDpEquipmentAreaBean.getContent().get(0).getArea_id();
                    area_name = mDpEquipmentAreaBean.getContent().get(0).getArea_name();
                    parent_id = mDpEquipmentAreaBean.getContent().get(0).getParent_id();
                }
            } else if ("updateEquipment".equals(tag)) {
                // After an update, a host is told over the socket, and an UpdateSceneEvent is
                // posted on the default EventBus before this screen closes.
                DpUIHelper.t(_activity, getString(R.string.modify_device_success));
                if (is_host) {
                    ac.deviceControl.equipment_socket(hardware_no, equipment_no, "scene", "edit");
                }
                EventBus.getDefault().post(new UpdateSceneEvent());
                finish();
            }


        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == RESULT_OK) {
            if (data != null) {
                mDpHardWare = (DpHardWare) data.getSerializableExtra("hardware");
            }
        }

        // Reply from the area picker: stores area_id, parent_id and area_name, turning each bundle
        // value into a string by concatenation. An area_id of "0" shows the all-areas label.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.i("onResponse", "" + bundle.get("area_id"));
            this.area_id = bundle.get("area_id") + "";
            this.parent_id = bundle.get("parent_id") + "";
            this.area_name = bundle.get("area_name") + "";

            if (area_id.equals("0")) {
                areaTv.setText(":" + getString(R.string.area_all));
            } else {
                areaTv.setText(":" + bundle.get("area_name"));
            }
        }

    }

    /**
     * Receives a picked picture's bitmap and path from PicBaseActivity and shows the bitmap in
     * grid cell 5 and in the preview. When mDpEquipment is set, it records the path with icon
     * number "6".
     */
    @Override
    public void outputBitmap(Bitmap bitmap, String path) {
        super.outputBitmap(bitmap, path);
        getItemView(5).setImageBitmap(bitmap);
        mBitmap = bitmap;
        icon.setImageBitmap(bitmap);
        if (mDpEquipment != null) {
            mDpEquipment.setIco(path);
            mDpEquipment.setIco_num("6");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen directly; other keys get the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    System.out.println("onKeyDown");
                    finish();
                    return true;

            }
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // selectGl is static, so it is cleared only while it still points at this instance's grid.
        // A newer instance's grid is left in place.
        if (selectGl != null && selectGl == findViewById(R.id.select_gl)) {
            selectGl = null;
        }
    }
}
