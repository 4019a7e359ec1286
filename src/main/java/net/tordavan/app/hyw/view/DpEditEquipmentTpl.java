/*
 * Binds one editable list row to the first equipment of a DpHardWare and handles taps on it.
 * setBean stores the hardware in res and its first equipment in resD, fills icon, title and
 * subtitle, and uses the static isEditable flag to show either a checkbox or an arrow. onClick
 * reads the same two fields. In edit mode it flips the hardware's checked state and redraws the
 * adapter; otherwise it opens the equipment edit screen. initView must run before setBean, because
 * setBean writes to the views it looks up.
 */
package net.tordavan.app.hyw.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpEditEquipmentTpl extends BaseTpl implements View.OnClickListener {

    /**
     * Static, so one value governs every row of this class at once; a change shows only when the
     * adapter rebinds the rows.
     */
    public static boolean isEditable = false;

    private ImageView icon_iv, arrow_iv;

    private TextView title_tv, content_tv;

    private CheckBox checkBox;

    private DpHardWare res;

    private DpEquipment resD;

    public DpEditEquipmentTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DpEditEquipmentTpl(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_edit_equipment;
    }

    @Override
    public void setBean(DpResult bean, int position) {

        if (bean instanceof DpHardWare) {
            res = (DpHardWare) bean;
            // With no equipments the row is cleared and resD is reset, so a tap does nothing.
            if(res.getEquipments()==null||res.getEquipments().size()==0){
                resD = null;
                icon_iv.setImageDrawable(null);
                title_tv.setText("");
                content_tv.setText("");
                checkBox.setVisibility(View.GONE);
                arrow_iv.setVisibility(View.GONE);
                return;
            }

            // Only the first equipment is shown; any further equipments in the list are not used
            // by this row.
            resD = res.getEquipments().get(0);
            // A remote icon is loaded from the server file folder only when ico is non-empty and
            // ico_num is exactly "8". Any other case falls back to a bundled drawable looked up
            // from the equipment and its ico_num.
            if (!TextUtils.isEmpty(resD.getIco())&&"8".equals(resD.getIco_num())) {
                ac.imageLoader
                        .displayImage("http://app.example/HOMEPRO/file/" + resD.getIco(),
                                icon_iv);
            } else {
                String uri = "" + ac.deviceControl
                        .getDeviceIconMaps(resD, resD.getIco_num());
                ac.imageLoader.displayImage("drawable://" + uri, icon_iv);
            }
            title_tv.setText(resD.getTitle());
            content_tv.setText(resD.getSubtitle());
            if (isEditable) {
                // Only rows whose hardware has is_op "1" get a checkbox, which matches onClick
                // refusing to select the others.
                if("1".equals(resD.getHardWare().getIs_op())){
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    checkBox.setVisibility(View.GONE);
                }

                arrow_iv.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.GONE);
                arrow_iv.setVisibility(View.VISIBLE);
            }

            // The checked state lives on the hardware bean, not on the view, so it is redrawn
            // correctly whichever row view is reused.
            if (res.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

        }
    }

    @Override
    protected void initView() {
        icon_iv = (ImageView) findViewById(R.id.icon);
        title_tv = (TextView) findViewById(R.id.title);
        content_tv = (TextView) findViewById(R.id.content);
        checkBox = (CheckBox) findViewById(R.id.checkbox);
        arrow_iv = (ImageView) findViewById(R.id.arrow);
        root.setOnClickListener(this);
        checkBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (resD == null) {
            return;
        }
        // In edit mode, toggling the bean and calling notifyDataSetChanged makes setBean redraw
        // the checkbox. A row whose hardware is_op is not "1" shows the can-not-delete toast
        // instead.
        if (isEditable) {
            if("1".equals(resD.getHardWare().getIs_op())){
                res.setChecked(!res.isChecked());
                adapter.notifyDataSetChanged();
            } else {
                DpUIHelper.t(_activity, _activity.getString(R.string.can_no_delete_tip));
            }

        } else {
            // The bundle carries type "equipment" and the serialized equipment; the activity is
            // started with request code 1000 so the caller can match the result.
            Bundle bundle = new Bundle();
            bundle.putString("type","equipment");
            bundle.putSerializable("equipment", resD);
            // cameras and peepholes have no edit screen
            if("juku_camera".equals(resD.getType())||"juku_maoyan".equals(resD.getType())){
                return;
            }else {
                DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class,
                        bundle, 1000);
            }
        }
    }
}
