/*
 * Base row holder for a scene's equipment list, owning the views every row type shares: the
 * selection icon, both titles and the delay row. Subclasses find their own views in their
 * constructors, fill them in initView, then call super.initView, which reaches initCommonData.
 * That method shows or hides the selection icon from Constant.DELETE, displays the stored delay
 * and attaches the delay-editing dialog. The delay is kept on the DpEquipment as a string of
 * half-second units; the screen shows seconds, and the dialog converts back before storing.
 */
package net.tordavan.app.hyw.adapter.scene_equipment_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;

public class DpSceneBaseHolder extends RecyclerView.ViewHolder {
    private TextView link_title;
    private TextView other_title;
    private TextView delayed_value;
    private LinearLayout delayed_ll;
    public ImageView select;
    String TAG = "DpSceneBaseHolder:";
    /**
     * Holds the equipment from the latest bind. The delay dialog's OK handler reads this field
     * when pressed, so it writes to the row's current equipment.
     */
    private DpEquipment equipment;

    public DpSceneBaseHolder(View itemView) {
        super(itemView);
        initCommonView(itemView);

        // Subclasses look up the same ids into their own fields, so both references reach one
        // view.
        select = (ImageView) itemView.findViewById(R.id.link_select);
        other_title = (TextView) itemView.findViewById(R.id.link_othertitle);
        link_title = (TextView) itemView.findViewById(R.id.link_title);

    }

    public void initView(DpEquipment equipment, Context context, boolean isCheck) {
        initCommonData(equipment, context, isCheck);

    }

    public void initCommonData(final DpEquipment equipmentTemp, final Context context, boolean isCheck) {
        // Constant.DELETE is a shared string flag, compared to "true", that decides for every row
        // whether the selection icon shows; isCheck plays no part here.
        if (Constant.DELETE.equals("true")) {
            select.setVisibility(View.VISIBLE);
        } else {
            select.setVisibility(View.GONE);
        }

        equipment = equipmentTemp;
        // A missing or empty delay is shown as 0 and written back as "0", so the equipment carries
        // a number string rather than an empty value.
        if (equipment.getDelay_time() == null || TextUtils.isEmpty(equipment.getDelay_time())) {
            delayed_value.setText("0");
            equipment.setDelay_time("0");
        } else {
            try {
                // Stored delay is in half-second units; show whole seconds unless there is a half
                String[] value_tmp = (Integer.parseInt(equipment.getDelay_time()) * 0.5 + "").split("\\.");
                // Example: stored "7" gives 3.5, which splits to ["3","5"], so it shows 7 / 2.0f =
                // 3.5. Stored "8" gives 4.0, which splits to ["4","0"], so it shows the integer 8
                // / 2 = 4.
                if (!value_tmp[1].equals("5")) {
                    delayed_value.setText(Integer.parseInt(equipment.getDelay_time()) / 2 + "");
                } else {
                    float f1 = Float.parseFloat(equipment.getDelay_time()) / 2.0f;
                    delayed_value.setText(f1 + "");
                }
            } catch (NumberFormatException e) {
                // A non-numeric delay is logged, shown as 0 and reset to "0" on the equipment.
                LogUtils.d(TAG + e.getMessage());
                delayed_value.setText("0");
                equipment.setDelay_time("0");
            }
        }
        delayed_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click, with its prompt chosen by
                // Constant.HARDERWARE_TYPE.
                final DpConfirmDialog dialog = new DpConfirmDialog(context, R.style.confirm_dialog);
                dialog.toggleInput4(true);
                String code_str = "";

                if (Constant.HARDERWARE_TYPE.equals("host")) {
                    code_str = context.getString(R.string.input_delayed_tips);
                } else {
                    code_str = context.getString(R.string.input_delayed_tips_1);
                }
                dialog.config2(code_str, context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The -1 limit keeps a trailing empty piece: "3." splits to ["3",""] and
                        // fails the "5" test below. Without it the result would be ["3"], which
                        // would pass as a whole number and reach Integer.parseInt("3.").
                        String[] value_tmp = dialog.getInput4().split("\\.", -1);
                        LogUtils.d("value.length:" + value_tmp.length + " HARDERWARE_TYPE:" + Constant.HARDERWARE_TYPE.equals("host"));
                        if (Constant.HARDERWARE_TYPE.equals("host")) {
                            // Accepted input is a whole number or one ending in ".5", and twice
                            // its value must not exceed 7200 half-seconds. Example: "2.5" splits
                            // to ["2","5"] and 2.5 * 2 = 5, so "2.5" is shown and "5" stored. "3"
                            // shows 3 and stores "6". "1.25" fails and shows the tip toast.
                            if (!dialog.getInput4().equals("") && (value_tmp.length <= 1 || value_tmp[1].equals("5")) && (int) (Float.parseFloat(dialog.getInput4()) * 2) <= 7200) {

                                if (value_tmp.length == 1) {
                                    delayed_value.setText(Integer.parseInt(dialog.getInput4()) + "");
                                } else {
                                    delayed_value.setText(Float.parseFloat(dialog.getInput4()) + "");
                                }
                                // Stored back in half-second units: the seconds times two,
                                // truncated to an int.
                                equipment.setDelay_time((int) (Float.parseFloat(dialog.getInput4()) * 2) + "");
                                dialog.dismiss();

                            } else {
                                ToastUtil.showToast(context, context.getString(R.string.input_delayed_tips_2));
                            }
                        } else {
                            // Other hardware types have a limit of 9 half-seconds, so 4.5 is the
                            // largest accepted; "5" gives 10 and is rejected with
                            // input_delayed_tips_1, the same text used as this prompt.
                            if (!dialog.getInput4().equals("") && (value_tmp.length <= 1 || value_tmp[1].equals("5")) && (int) (Float.parseFloat(dialog.getInput4()) * 2) <= 9) {
                                if (value_tmp.length == 1) {
                                    delayed_value.setText(Integer.parseInt(dialog.getInput4()) + "");
                                } else {
                                    delayed_value.setText(Float.parseFloat(dialog.getInput4()) + "");
                                }
                                equipment.setDelay_time((int) (Float.parseFloat(dialog.getInput4()) * 2) + "");
                                dialog.dismiss();

                            } else {
                                ToastUtil.showToast(context, context.getString(R.string.input_delayed_tips_1));
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
        // Each bind limits both titles to one line ending in an ellipsis.
        other_title.setMaxLines(1);
        other_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        link_title.setMaxLines(1);
        link_title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    public void initCommonView(View itemView) {
        delayed_value = (TextView) itemView.findViewById(R.id.delayed_value);
        delayed_ll = (LinearLayout) itemView.findViewById(R.id.delayed_ll);
    }

}
