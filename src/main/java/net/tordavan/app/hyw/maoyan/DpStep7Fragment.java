/*
 * Final step of the device setup flow. It reads the device's ids and type from the fragment
 * arguments, sends an add-equipment request when the button is pressed, and handles the reply in
 * onApiSuccess. A success reply for the "addEquipment" tag builds a DpEquipment from the returned
 * id and the default name and subtitle for the type. It then opens DpEditEquipmentActivty for
 * result with that equipment and the "bind" flag. A failed reply with the error code
 * "equipment_exist" shows a toast and jumps to DpMain instead.
 */
package net.tordavan.app.hyw.maoyan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileNotFoundException;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.bean.DpAddEquipmentResult;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.main.DpMain;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpStep7Fragment extends BaseFragment implements View.OnClickListener {
    private Button next;
    /**
     * Replaced by getArguments() in initView; the empty Bundle is only an initial value.
     */
    private Bundle bundle = new Bundle();
    private String bid;
    private String uid;
    String equipment_no;
    String type;
    String otherType;
    boolean bind;
    private CalltoFragment calltoFragment;

    public DpStep7Fragment(CalltoFragment mcalltoFragment) {
        calltoFragment = mcalltoFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dp_maoyan_step7, null);
        initView(root);
        return root;
    }

    private void initView(View root) {
        Log.i("tag", "step7");
        bundle = getArguments();
        // Any of these string keys may be absent, in which case the field is null.
        bid = bundle.getString("bid");
        uid = bundle.getString("uid");
        type = bundle.getString("type");
        otherType = bundle.getString("otherType");
        equipment_no = bundle.getString("equipment_no");
        bind = bundle.getBoolean("bind");
        // Tags the other type with the bid, e.g. otherType "cam" and bid "12" give "cam_12"; a
        // missing otherType gives "null_12". This combined value is what addDevice sends.
        otherType = otherType + "_" + bid;

        Log.i("tag", "bid=========" + bid);
        Log.i("tag", "uid=========" + uid);
        Log.i("tag", "type=====" + type);
        Log.i("tag", "equipment_no=====" + equipment_no);
        Log.i("tag", "othertype=====" + otherType);
        next = (Button) root.findViewById(R.id.step_btn);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        addDevice();
    }

    /**
     * 添加设备
     */
    private void addDevice() {
        try {
            System.out.println("type::::::::" + type + "otherType" + otherType);
            Log.i("tag","有运行方法===");
            // Passes this fragment as the result listener, so the reply arrives in onApiSuccess;
            // the same "1" sent here is later stored as the equipment's ico_num.
            ac.api.addEquipment(ac.hardware_id, "", ac.xid, equipment_no,
                    ac.deviceControl.getDefaultNameMap(type),
                    ac.deviceControl.getDefaultSubTitleMap(type),
                    "1",
                    "", type, otherType, this);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        Log.i("tag", "收到信息===");
        Log.i("tag", "结果========" + res.isOK());
        // Checked before the success branch and regardless of the tag; res.error_code must be
        // non-null for a failed reply to get past this test.
        if (!res.isOK()&&res.error_code.equals("equipment_exist")) {
            DpUIHelper.t(_activity, "你已经添加过了，不能重复添加");
            DpUIHelper.jump(_activity,DpMain.class);
        }
        if (res.isOK()) {
            if ("addEquipment".equals(tag)) {
                Log.i("tag", "添加设备===");
                DpAddEquipmentResult mDpAddEquipmentResult = (DpAddEquipmentResult) res;
                // The socket notice is sent only when is_host() is true; the equipment object is
                // built and the editor opened either way.
                if (ac.is_host()) {
                    ac.deviceControl.equipment_socket(ac.xid, equipment_no, type, "add");
                }

                // Filled with the values sent in addDevice, so the editor starts from the
                // request's values plus the id taken from the reply.
                DpEquipment mDpEquipment = new DpEquipment();
                mDpEquipment.setEquipment_id(mDpAddEquipmentResult.getEquipment_id());
                mDpEquipment.setEquipment_no(equipment_no);
                mDpEquipment.setTitle(ac.deviceControl.getDefaultNameMap(type));
                mDpEquipment.setSubtitle(ac.deviceControl.getDefaultSubTitleMap(type));
                mDpEquipment.setIco_num("1");
                mDpEquipment.setType(type);
                Bundle bundle = new Bundle();
                bundle.putString("type", "addequipment");
                bundle.putBoolean("bind", bind);
                bundle.putSerializable("equipment", mDpEquipment);
                // Request code 1000 identifies this launch when its result comes back to the
                // hosting activity.
                DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class,
                        bundle, 1000);
                // The uid read from the arguments becomes the global Constant.UID only after a
                // successful add.
                Constant.UID = uid;
                ac.ischange = true;
            }
        }
    }
}
