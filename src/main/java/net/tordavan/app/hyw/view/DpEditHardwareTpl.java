/*
 * Binds one gateway row (a DpHardWare) in an editable list and routes taps on it. setBean fills
 * icon, title and subtitle from the bean. It uses the static isEditable flag to show either a
 * selection checkbox, or an arrow plus an update link when is_op is "1". onClick splits by the
 * tapped view: the update link opens the gateway update screen. The row and checkbox either toggle
 * the bean's checked state in edit mode or open the hardware edit screen. Both methods share res,
 * so a tap acts on the bean bound last.
 */
package net.tordavan.app.hyw.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.UpdateGateWayActivity;
import net.tordavan.app.hyw.ui.user.DpEditHardWareListActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;

public class DpEditHardwareTpl extends BaseTpl implements View.OnClickListener {
    /**
     * Static, so setting it changes every row of this class on the next adapter redraw.
     */
    public static boolean isEditable = false;

    private ImageView icon_iv, arrow_iv;

    private TextView title_tv, content_tv;

    /**
     * Kept from the constructor; setBean casts it to DpEditHardWareListActivity, so this row must
     * be created with that activity as its context.
     */
    private Context context;

    private CheckBox checkBox;

    private DpHardWare res;

    private TextView update_tv;

    public DpEditHardwareTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DpEditHardwareTpl(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_edit_hardware;
    }

    @Override
    public void setBean(DpResult bean, int position) {

        DpEditHardWareListActivity cc = (DpEditHardWareListActivity) context;

        if (bean instanceof DpHardWare) {
            res = (DpHardWare) bean;

            Log.i("kkk", "这网关的硬件版本===" + res.getVersion());

            // A remote icon from the server file folder is used only when ico is non-empty and
            // ico_num is "8". Otherwise the bundled gateway drawable chosen by ico_num is shown.
            if (!TextUtils.isEmpty(res.getIco()) && "8".equals(res.getIco_num())) {
                ac.imageLoader.displayImage("http://app.example/HOMEPRO/file/" + res.getIco(), icon_iv);
            } else {
                String uri = "" + ac.deviceControl.getDeviceIconMap("gateway", res.getIco_num());
                ac.imageLoader.displayImage("drawable://" + uri, icon_iv);
            }
            title_tv.setText(res.getTitle());
            content_tv.setText(res.getSubtitle());
            // In edit mode the update link is hidden, so a tap can only select the row. Outside
            // edit mode the link appears only when is_op is "1".
            if (isEditable) {
                checkBox.setVisibility(View.VISIBLE);
                arrow_iv.setVisibility(View.GONE);
                update_tv.setVisibility(View.GONE);
            } else {
                checkBox.setVisibility(View.GONE);
                arrow_iv.setVisibility(View.VISIBLE);
                if ("1".equals(res.getIs_op())) {
                    update_tv.setVisibility(View.VISIBLE);
                } else {
                    update_tv.setVisibility(View.GONE);
                }

            }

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
        // The update link gets the same listener, and onClick tells it apart by its id; every
        // other tap falls to the default branch.
        update_tv = (TextView) findViewById(R.id.update);
        update_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.update:
                Bundle bundle = new Bundle();
                bundle.putString("type", "hardware");
                bundle.putSerializable("hardware", res);
                DpUIHelper.jump(_activity, UpdateGateWayActivity.class, bundle);
                break;
            default:
                if (isEditable) {
                    // The checked state is stored on the bean; notifyDataSetChanged rebinds the
                    // row so setBean shows it.
                    res.setChecked(!res.isChecked());
                    adapter.notifyDataSetChanged();
                } else {
                    // Opens the same edit activity as equipment rows, but with type "hardware" and
                    // the serialized bean, using request code 1000.
                    Bundle editbundle = new Bundle();
                    editbundle.putString("type", "hardware");
                    editbundle.putSerializable("hardware", res);
                    DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, editbundle, 1000);
                }


                break;

        }

    }
}
