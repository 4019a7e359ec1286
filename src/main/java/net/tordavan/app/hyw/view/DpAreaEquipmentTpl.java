/*
 * Renders one row of a device list in one of two forms: a group header, or a device row with an
 * icon, a title and the controls that suit the device type. setBean picks the form. For device
 * rows it loads the icon and then calls initState, which reads the first status entry and colours
 * and shows or hides the switch, the colour palettes, the seek bar and the curtain buttons. Taps,
 * palette picks and seek-bar releases go through onClick, switchOnOff and onStopTrackingTouch,
 * which send commands through ac.deviceControl or ac.api and write operation logs. Ceiling-light
 * colours are saved per equipment number in SaveColorUtil, so switching the light back on can
 * restore the last colour.
 */
package net.tordavan.app.hyw.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpEquipmentStatus;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.ui.devices.DpGeekerDimmingActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.utils.SaveColorUtil;
import net.tordavan.app.hyw.widget.DpCircleImageButton;

public class DpAreaEquipmentTpl extends BaseTpl implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "DpEquipmentTpl";

    /**
     * Set by initState to the first status of res, or left null when res has no statuses; the rgb,
     * dide and outmoto branches read it.
     */
    DpEquipmentStatus item = null;

    int red;
    int green;
    int blue;

    private ImageView icon_iv;
    private TextView title_tv;
    private TextView content_tv;
    private DpCircleImageButton checkBox;
    private SeekBar seekBar;
    private ImageView colorPlate_iv;
    private TextView close;
    private TextView stop;
    private TextView open;
    private View outmotoArea;
    private View seekbarArea;
    private View moreArea;
    private View moreArea2;
    /**
     * The equipment bound by the latest setBean call that passed a DpEquipment; every click and
     * seek handler reads its type and equipment number from here.
     */
    private DpEquipment res;

    /**
     * 粉色按钮2
     **/
    private View round_red2;
    /**
     * 蓝色按钮2
     **/
    private View round_blue2;
    /**
     * 绿色按钮2
     **/
    private View round_green2;
    /**
     * 橙色按钮2
     **/
    private View round_orange2;
    /**
     * 白色按钮2
     **/
    private View round_write;
    /**
     * 粉色按钮
     **/
    private View round_red;
    /**
     * 绿色按钮
     **/
    private View round_green;
    /**
     * 深蓝色按钮
     **/
    private View round_blue;
    /**
     * 橙色按钮
     **/
    private View round_orange;
    /**
     * 紫色按钮
     **/
    private View round_purple;
    private SaveColorUtil colorUtil;
    /**
     * Written only by the dide branch of initState, which stores the device's status value here as
     * an underscore-separated colour string.
     */
    private String colorUrl;
    /**
     * Component of the task's top activity, captured once in init; setBean compares its class
     * name.
     */
    private ComponentName activity;
    /**
     * Device-row container; setBean shows either this or classify_ll, never both.
     */
    LinearLayout details_ll;// 区分分组与条目
    RelativeLayout classify_ll;
    TextView classify;
    private View drag_handle;// 拖拽手柄
    private View arrow_right;// 右方的小尖角

    public DpAreaEquipmentTpl(Context context) {
        super(context);
    }

    public DpAreaEquipmentTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the palette, curtain, seek-bar area and header views once super.init has run, and
     * registers this object as the click listener of each palette and curtain button.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        colorUtil = SaveColorUtil.getInstance(context);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1).get(0) assumes at least one running task, and the result reflects the
        // foreground task at the moment this row is built.
        activity = am.getRunningTasks(1).get(0).topActivity;

        moreArea2 = findViewById(R.id.moreArea2);

        round_red2 = findViewById(R.id.round_red2);
        round_blue2 = findViewById(R.id.round_blue2);
        round_green2 = findViewById(R.id.round_green2);
        round_orange2 = findViewById(R.id.round_orange2);
        round_write = findViewById(R.id.round_write);

        // The second palette serves dide and smartlight rows; initState decides which palette is
        // visible.
        round_orange2.setOnClickListener(this);
        round_green2.setOnClickListener(this);
        round_blue2.setOnClickListener(this);
        round_red2.setOnClickListener(this);
        round_write.setOnClickListener(this);

        moreArea = findViewById(R.id.moreArea);
        seekbarArea = findViewById(R.id.seekbarArea);
        round_orange = findViewById(R.id.round_orange);
        round_green = findViewById(R.id.round_green);
        round_red = findViewById(R.id.round_red);
        round_purple = findViewById(R.id.round_purple);
        round_blue = findViewById(R.id.round_blue);
        outmotoArea = findViewById(R.id.outmotoArea);
        drag_handle = (View) findViewById(R.id.drag_handle);
        arrow_right = (View) findViewById(R.id.arrow_right);

        // The first palette serves rgb rows only.
        round_orange.setOnClickListener(this);
        round_green.setOnClickListener(this);
        round_red.setOnClickListener(this);
        round_purple.setOnClickListener(this);
        round_blue.setOnClickListener(this);
        close = (TextView) findViewById(R.id.close);
        stop = (TextView) findViewById(R.id.stop);
        open = (TextView) findViewById(R.id.open);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.stop).setOnClickListener(this);
        findViewById(R.id.open).setOnClickListener(this);

        details_ll = (LinearLayout) findViewById(R.id.details_ll);
        classify_ll = (RelativeLayout) findViewById(R.id.classify_ll);
        classify = (TextView) findViewById(R.id.classify);
    }

    /**
     * One layout holds both the group-header form and the device-row form; setBean toggles between
     * them.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.dp_item_equipment_classify;
    }

    /**
     * Beans that are not DpEquipment are ignored, and the views keep whatever the previous bind
     * put in them.
     */
    @Override
    public void setBean(DpResult bean, int position) {
        if (bean instanceof DpEquipment) {
            res = (DpEquipment) bean;
            // A "classify" bean is a group title, so only its title is shown and initState is
            // skipped.
            if (res.getType().equals("classify")) {
                classify.setText(res.getTitle());
                classify_ll.setVisibility(View.VISIBLE);
                details_ll.setVisibility(View.GONE);
            } else {
                classify_ll.setVisibility(View.GONE);
                details_ll.setVisibility(View.VISIBLE);
                // A remote icon is used only when an icon name exists and its ico_num is exactly
                // "8"; every other case picks a local resource by key.
                if (!TextUtils.isEmpty(res.getIco()) && "8".equals(res.getIco_num())) {
                    ac.imageLoader.displayImage(
                            "http://files.example/HOMEPRO/file/" + res.getIco(), icon_iv);
                } else if (res.getType().equals("ir")) {
                    // 空调、电视遥控显示遥控器对应的图标，其余红外设备显示类型图标
                    if (res.getRemote().equals("air_condition_remote")
                        || res.getRemote().equals("tv_remote")) {
                        // Air-conditioner and TV remotes use a key built from the remote name plus
                        // "_1"; for example "tv_remote" becomes "tv_remote_1". Other IR devices
                        // fall through to a key built from their type.
                        Glide.with((Activity) _activity).load(ac.deviceControl.getResource(res.getRemote()+"_1"))
                                .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                    } else {
                        Glide.with((Activity) _activity)
                                .load(ac.deviceControl.getResource(res.getType() + "_1"))
                                .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                    }

                } else if(res.getType().equals("juku_camera")||res.getType().equals("juku_maoyan")){
                    // Both juku device types share one icon key, so the two types look the same in
                    // the list.
                    Glide.with((Activity) _activity)
                            .load(ac.deviceControl.getResource("yikangmaoyan" + "_1"))
                            .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                } else {
                    // The default key is the type plus "_1". Every Glide load here shows the
                    // generic smart-device drawable while loading and when the lookup fails.
                    Glide.with((Activity) _activity)
                            .load(ac.deviceControl.getResource(res.getType() + "_1"))
                            .placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                }
                if (activity.getClassName().equals("net.tordavan.app.hyw.ui.devices.DpAnFangActivity")) {
                    title_tv.setText(res.getTitle());
                    content_tv.setText(res.getSubtitle());
                } else {
                    title_tv.setText(res.getTitle());
                    content_tv.setText(res.getSubtitle());
                }
                // A draggable row shows the drag handle in place of the right arrow, so exactly
                // one of the two is visible.
                if (res.isDrap()) {// 如果允许拖拽
                    arrow_right.setVisibility(View.GONE);
                    drag_handle.setVisibility(View.VISIBLE);

                } else {
                    arrow_right.setVisibility(View.VISIBLE);
                    drag_handle.setVisibility(View.GONE);
                }

                // initState reads res, so it must run after res has been assigned above.
                initState();
            }
        }
    }

    // 包含3个字段的颜色value(b,r,g)转换成颜色
    public int toColorEncoding(String color) {
        // Parses a "b_r_g" string into an opaque ARGB int. The first field is blue, the second red
        // and the third green. A string that does not split into exactly three fields gives -1.
        int c;
        String[] split1 = color.split("_");
        if (split1 != null && split1.length == 3) {
            StringBuffer sb = new StringBuffer();
            // The fields are read out of order: index 1 becomes red, index 2 green and index 0
            // blue.
            String R = Integer.toHexString(FDDataUtils.getInteger(split1[1]));
            String G = Integer.toHexString(FDDataUtils.getInteger(split1[2]));
            String B = Integer.toHexString(FDDataUtils.getInteger(split1[0]));
            // Each channel is padded to two hex digits so that parseColor receives a six-digit
            // form. For example, "16_255_0" gives R "ff", G "0" padded to "00" and B "10", which
            // makes "#FF0010".
            if (R.length() == 1) {
                R = "0" + R;
            }
            if (G.length() == 1) {
                G = "0" + G;
            }
            if (B.length() == 1) {
                B = "0" + B;
            }
            sb.append("#");
            sb.append(R.toUpperCase());
            sb.append(G.toUpperCase());
            sb.append(B.toUpperCase());
            c = Color.parseColor(sb.toString());
        } else {
            // -1 as an ARGB int is 0xFFFFFFFF, which is opaque white, so callers that paint this
            // value show white.
            c = -1;
        }
        return c;
    }

    /**
     * Refreshes all controls from res and its first status. The order matters: the switch colour
     * is worked out first, and the palette step below then resets the background to white for
     * every type other than rgb, smartlight and dide.
     */
    public void initState() {
        // item is the bean's first status, or null when the bean has none.
        item = null;
        if (res.getStatuses() != null && res.getStatuses().size() > 0) {
            item = res.getStatuses().get(0);
        }
        // Security devices swap the switch icon for an armed or a disarmed image based on
        // isChecked; all other types use the generic checkbox drawable.
        if ("anfang".equals(res.getType())) {// 安防
            if (res.isChecked()) {
                checkBox.setImageDrawable(getResources().getDrawable(
                        R.drawable.dp_ic_device_bufang));
            } else {
                checkBox.setImageDrawable(getResources().getDrawable(
                        R.drawable.dp_ic_device_chefang));
            }
        } else {
            checkBox.setImageDrawable(getResources().getDrawable(
                    R.drawable.dp_ic_device_state_checkbox));
        }
        Log.i(TAG, "初始化设备：" + res.getTitle() + ",ischecked:" + res.isChecked());
        // The selected state follows isChecked; only a dide light whose value is "0_0_0" is
        // deselected again further down.
        if (res.isChecked()) {
            checkBox.setSelected(true);
            // rgb lights paint the switch with their current colour. They also write both the int
            // colour and the command string back into ac, so the colour plate and later
            // on-commands start from this value.
            if ("rgb".equals(res.getType())) {// rgb灯
                String colorUrl;
                // No status entry or an empty status_valve falls back to the command string cached
                // per equipment in ac.
                if (item == null || TextUtils.isEmpty(item.getStatus_valve())) {
                    // For example, with no status entry, the string cached in ac for this
                    // equipment is decoded here instead.
                    colorUrl = ac.getRGBColorCmd(res.getEquipment_no());


                } else {
                    colorUrl = item.getStatus_valve();

                }
                int color = toColorEncoding(colorUrl);
                ac.setRGBColor(res.getEquipment_no(), color);
                ac.setRGBColorCmd(res.getEquipment_no(), colorUrl);
                checkBox.setBackgroundColor(color);
            } else if ("dide".equals(res.getType())) {//顶灯
                colorUrl = "";
                colorUrl = item != null ? item.getStatus_valve() : "";
                if (TextUtils.isEmpty(colorUtil.getColor(res.getEquipment_no()))) {
                    checkBox.setBackgroundColor(
                            ac.deviceControl.getColorValueMap("white"));



                } else {
                    // A one-character value is treated as white.
                    if (colorUrl.length() == 1) {

                        checkBox.setBackgroundColor(
                                ac.deviceControl.getColorValueMap("white"));

                    } else {
                        // For a two-field value, 0_255 shows yellow. 0_0 falls back to the saved
                        // colour, which is decoded only when it has three fields. Anything else
                        // shows white.
                        if (colorUrl.split("_").length == 2) {
                            Log.i("test", "colorUrl==" + colorUtil);
                            String[] split1 = colorUrl.split("_");
                            int w = Integer.valueOf(split1[0]);
                            int y = Integer.valueOf(split1[1]);
                            if (w == 0 && y == 255) {
                                checkBox.setBackgroundColor(Color.rgb(255, 255, 0));

                            } else if (w == 0 && y == 0) {
                                int color;
                                String colorStr = colorUtil.getColor(res.getEquipment_no());
                                String[] split2 = colorStr.split("_");
                                if (split2.length == 2) {
                                    checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                                } else if (split2.length == 3) {
                                    color = toColorEncoding(colorStr);
                                    checkBox.setBackgroundColor(color);
                                } else {
                                    checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                                }
                            } else {
                                checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                            }
                        } else if (colorUrl.split("_").length == 3) {
                            // A three-field status of all zeros means the light is off, so the
                            // switch is deselected. Any other value is decoded through
                            // toColorEncoding, which reads its fields as b_r_g.
                            String[] split1 = colorUrl.split("_");
                            int r = Integer.valueOf(split1[0]);
                            int g = Integer.valueOf(split1[1]);
                            int b = Integer.valueOf(split1[2]);
                            if (r == 0 && g == 0 && b == 0) {//选中状态为关
                                checkBox.setSelected(false);

                            } else {
                                int color = toColorEncoding(colorUrl);
                                checkBox.setBackgroundColor(color);
                                Log.i("kkk", "顶灯颜色==" + color);
                                Log.i("kkk", "顶灯颜色类型==" + colorUrl);

                            }
                        }
                    }

                }
            } else {
                // Checked devices of any other type, and all unchecked devices below, get a white
                // switch background.
                checkBox.setBackgroundColor(
                        ac.deviceControl.getColorValueMap("white"));
            }

        } else {
            checkBox.setBackgroundColor(
                    ac.deviceControl.getColorValueMap("white"));
            checkBox.setSelected(false);



        }

        // rgb shows the first palette, while dide and smartlight show the second; for any other
        // type both are hidden and the switch is forced back to white.
        if ("rgb".equals(res.getType()) || "smartlight".equals(res.getType())
            || "dide".equals(res.getType())) {// RGB灯、智能灯、顶灯

            if ("rgb".equals(res.getType())) {
                moreArea.setVisibility(View.VISIBLE);
                moreArea2.setVisibility(View.GONE);
            } else if ("dide".equals(res.getType()) || "smartlight".equals(res.getType())) {
                moreArea2.setVisibility(View.VISIBLE);
                moreArea.setVisibility(View.GONE);

            }
        } else {
            moreArea.setVisibility(View.GONE);
            moreArea2.setVisibility(View.GONE);
            checkBox.setBackgroundColor(
                    ac.deviceControl.getColorValueMap("white"));

        }
        // seekbar
        if ("dimming".equals(res.getType()) || "inmoto".equals(res.getType())
            || "lockmoto".equals(res.getType())) {
            // Only dimmers and the two inner-motor types show the seek bar, and it starts at the
            // bean's stored progress.
            seekbarArea.setVisibility(View.VISIBLE);

            seekBar.setProgress(res.getProgress());
        } else {
            seekbarArea.setVisibility(View.GONE);
        }
        // 单开
        if ("yikangmaoyan".equals(res.getType())
            || "juku_camera".equals(res.getType())
            || "water".equals(res.getType())
            || "humit".equals(res.getType())
            || "air".equals(res.getType())
            || "dust".equals(res.getType())
            || "light".equals(res.getType())
            || "ir".equals(res.getType())
            || "yuemas".equals(res.getType())
            || "juku_maoyan".equals(res.getType())
            || "derwen".equals(res.getType())
            || "liangba".equals(res.getType())
            || "jdt".equals(res.getType())
            || "player".equals(res.getType())) {
            // The listed types have no on/off command in switchOnOff, so their switch is hidden.
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        // 电动窗帘
        if ("outmoto".equals(res.getType())) {
            // The status check comes before the item dereference; when it holds, item has already
            // been set from that same first status.
            outmotoArea.setVisibility(View.VISIBLE);
            // Curtain buttons are highlighted only when this device has a status. Otherwise all
            // three are shown gray.
            if (res.getStatuses() != null && res.getStatuses().size() > 0) {
                buttonState(item.getStatus_valve());
            } else {
                close.setTextColor(getResources().getColor(R.color.dp_gray));
                stop.setTextColor(getResources().getColor(R.color.dp_gray));
                open.setTextColor(getResources().getColor(R.color.dp_gray));
            }
        } else {
            outmotoArea.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the button that matches valve green and the other two gray. An unrecognised or null
     * valve leaves all three colours unchanged.
     */
    private void buttonState(String valve) {
        // valve 取值:open stop close
        if ("close".equals(valve)) {
            close.setTextColor(getResources().getColor(R.color.dp_green));
            stop.setTextColor(getResources().getColor(R.color.dp_gray));
            open.setTextColor(getResources().getColor(R.color.dp_gray));
        } else if ("stop".equals(valve)) {
            stop.setTextColor(getResources().getColor(R.color.dp_green));
            close.setTextColor(getResources().getColor(R.color.dp_gray));
            open.setTextColor(getResources().getColor(R.color.dp_gray));
        } else if ("open".equals(valve)) {
            open.setTextColor(getResources().getColor(R.color.dp_green));
            close.setTextColor(getResources().getColor(R.color.dp_gray));
            stop.setTextColor(getResources().getColor(R.color.dp_gray));
        }
    }

    /**
     * Binds the icon, text, switch, seek bar and colour-plate views, with this object listening to
     * the switch, the seek bar and the plate.
     */
    @Override
    protected void initView() {
        icon_iv = (ImageView) findViewById(R.id.icon);
        title_tv = (TextView) findViewById(R.id.title);
        content_tv = (TextView) findViewById(R.id.content);
        checkBox = (DpCircleImageButton) findViewById(R.id.checkbox);
        checkBox.setOnClickListener(this);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        colorPlate_iv = (ImageView) findViewById(R.id.colorPlate);
        colorPlate_iv.setOnClickListener(this);
    }

    /**
     * Id of the last first-palette button whose colour was sent while isNotWifi was false; onClick
     * uses it to ignore a repeat tap on the same colour.
     */
    int id = 0;

    /**
     * Every action first requires login. Most branches show the control tip and then send the
     * device command; the curtain buttons also write an operation log first.
     */
    @Override
    public void onClick(View v) {
        if (!ac.isRequireLoginWithDialog(_activity)) {
            return;
        }
        // A repeat tap on the last colour is dropped only while the switch is selected. The check
        // runs on any view id, but only the first-palette buttons ever store id, so only they can
        // be skipped this way.
        if (id == v.getId() && checkBox.isSelected()) {
            return;
        }
        switch (v.getId()) {
            // switchOnOff reads res.isChecked() to choose between the off and on commands.
            case R.id.checkbox:// 单开类按键
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));


                switchOnOff();
                break;

            // The three curtain buttons log the action name first and then send the matching
            // command; the highlighted button changes only when initState runs again with a new
            // status.
            case R.id.close:// 电动窗帘
                operationLog("close");
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.closeOutmoto(res.getEquipment_no());
                break;

            case R.id.stop:// 电动窗帘
                operationLog("stop");
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.stopOutmoto(res.getEquipment_no());
                break;

            case R.id.open:// 电动窗帘
                operationLog("open");
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.openOutmoto(res.getEquipment_no());
                break;

            // The colour is recorded only when isNotWifi is false, so in the other mode every tap
            // is sent, even a repeat.
            case R.id.round_red:// 彩灯颜色
                if (!ac.deviceControl.isNotWifi) {
                    id = v.getId();
                }
                Log.i("kkk", "red");
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.changeColor(
                        res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("red"));
                break;

            case R.id.round_orange:// 彩灯颜色
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));
                if (!ac.deviceControl.isNotWifi) {
                    id = v.getId();
                }
                ac.deviceControl.changeColor(
                        res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("orange"));
                break;

            case R.id.round_green:// 彩灯颜色
                if (!ac.deviceControl.isNotWifi) {
                    id = v.getId();
                }
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.changeColor(
                        res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("green"));
                break;

            case R.id.round_blue:// 彩灯颜色
                if (!ac.deviceControl.isNotWifi) {
                    id = v.getId();
                }
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.changeColor(
                        res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("blue"));
                break;

            case R.id.round_purple:// 彩灯颜色
                if (!ac.deviceControl.isNotWifi) {
                    id = v.getId();
                }
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));
                ac.deviceControl.changeColor(
                        res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("purple"));
                break;

            case R.id.colorPlate:// 色盘
                // The colour plate opens with request code 1001, receiving this equipment's cached
                // RGB int and its equipment number; the result is handled by the launching
                // activity.
                Bundle b = new Bundle();
                b.putInt("color", ac.getRGBColor(res.getEquipment_no()));
                b.putString("equipment_no", res.getEquipment_no());
                DpUIHelper.jumpForResult(_activity, DpGeekerDimmingActivity.class,
                        b,
                        1001);
                break;
            //注意：0_255_0为绿色 0_0_255为蓝色 255_0_0为粉色 0_255为橙色 白色255_0
            //粉色按钮2
            case R.id.round_red2:
                // Second-palette buttons send "dide-rgb" with three fields or "dide-wy" with two.
                // They save the same string through setColorToBtn, so switching the light back on
                // restores it.
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "0_255_0");
                //将颜色保存
                setColorToBtn("0_255_0", res.getEquipment_no());
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));

                // 保存颜色为绿色
                break;

            //绿色按钮2
            case R.id.round_green2:
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "0_0_255");
                setColorToBtn("0_0_255", res.getEquipment_no());
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));

                // 保存颜色为蓝色
                break;

            //蓝2
            case R.id.round_blue2:
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "255_0_0");
                setColorToBtn("255_0_0", res.getEquipment_no());
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));

                //保存颜色值为粉色
                break;

            //橙色按钮2
            case R.id.round_orange2:
                // Orange and white are white/yellow pairs, 0_255 and 255_0, and not RGB triples.
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", "0_255");
                setColorToBtn("0_255", res.getEquipment_no());
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));
                // 保存颜色为橙色
                break;

            //白色按钮2
            case R.id.round_write:
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", "255_0");
                setColorToBtn("255_0", res.getEquipment_no());
                ((BaseFragmentActivity) _activity)
                        .showControlTip(_activity.getString(R.string.control_error));
                // 保存颜色为白色
                break;

            // Any other view id does nothing.
            default:
                break;
        }
    }

    /**
     * 记录操作日志
     */
    private void operationLog(String value) {
        // A log is written only when the host is a BaseFragmentActivity, because the API call
        // takes that activity.
        if (_activity instanceof BaseFragmentActivity) {
            ac.api.operationLog(res.getEquipment_no(), res.getTitle(), value,
                    (BaseFragmentActivity) _activity);
        }
    }

    /**
     * 单开类设备开关操作
     */
    private void switchOnOff() {
        // Sends the opposite of the current state. A checked device gets its type's off command
        // and an unchecked one its on command. Logged values pair as "00"/"FF" for switches,
        // jacks, valves and security, "0"/"100" for dimmers and motors, and "close"/"open" for
        // curtains.
        String type = res.getType();

        if (res.isChecked()) {
            if ("jack".equals(type)) {
                operationLog("00");
                ac.deviceControl.closeJack(res.getEquipment_no());
            } else if ("rgb".equals(type)) {
                // The rgb off path rewrites the local status to 0_0_0 before sending, so a later
                // initState shows it as off without waiting for a refresh.
                res.getStatuses().get(0).setStatus_valve("0_0_0");
                ac.deviceControl.changeColor(res.getEquipment_no(), "0_0_0");


            } else if ("dimming".equals(type)) {
                operationLog("0");
                ac.deviceControl.changeLight(res.getEquipment_no(), "0");
            } else if ("switch".equals(type) || "danhuo".equals(type)) {
                operationLog("00");
                ac.deviceControl.switchClose(res.getType(), res.getEquipment_no());

            } else if ("lockmoto".equals(type)) {
                operationLog("0");
                ac.deviceControl.changeInmoto(res.getEquipment_no(), "0");

            } else if ("inmoto".equals(type)) {
                operationLog("0");
                ac.deviceControl.changeInmoto(res.getEquipment_no(), "0");
            } else if ("outmoto".equals(type)) {
                operationLog("close");
                ac.deviceControl.closeOutmoto(res.getEquipment_no());
            } else if ("valve".equals(type)) {
                operationLog("00");
                ac.deviceControl.closeValve(res.getEquipment_no());
            } else if ("anfang".equals(type)) { // 安防
                Log.i("tag", "关闭");
                operationLog("00");
                // Security devices are updated through ac.api with "2" when switching off and "1"
                // when switching on. The shared Constant.FLAG and Constant.AFEQUTMENT record the
                // last action and the device it applied to.
                ac.api.anfang_update(res.getEquipment_id(), "2", res.getHardWare().getHardware_id(), (BaseFragmentActivity) _activity);
                Log.i("tag", "一级页面开关关闭");
                Constant.FLAG = "close";
                Constant.AFEQUTMENT = res.getEquipment_id();
                Log.i("xxx", "控制安防,isInArea==" + Constant.ISINAREA);
            } else if ("dide".equals(type)) {
                //获得顶灯颜色
                String color = res.getStatuses().get(0).getStatus_valve();
                // Before a ceiling light goes off, its current status value is saved as the colour
                // to restore. It is then sent 0_0 on the white/yellow channel.
                setColorToBtn(color, res.getEquipment_no());

                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", "0_0");

            }

        } else {
            if ("jack".equals(type)) {
                operationLog("FF");
                ac.deviceControl.openJack(res.getEquipment_no());
            } else if ("rgb".equals(type)) {
                // Switching an rgb light on resends the command string cached in ac and copies it
                // into the local status.
                ac.deviceControl.changeColor(res.getEquipment_no(), ac.getRGBColorCmd(res.getEquipment_no()));
                res.getStatuses().get(0).setStatus_valve(ac.getRGBColorCmd(res.getEquipment_no()));
            } else if ("dimming".equals(type)) {
                operationLog("100");
                ac.deviceControl.changeLight(res.getEquipment_no(), "100");
            } else if ("switch".equals(type) || "danhuo".equals(type)) {
                operationLog("FF");
                ac.deviceControl.switchOpen(res.getType(), res.getEquipment_no());

            } else if ("lockmoto".equals(type)) {
                operationLog("100");
                ac.deviceControl.changeInmoto(res.getEquipment_no(), "100");
            } else if ("inmoto".equals(type)) {
                operationLog("100");
                ac.deviceControl.changeInmoto(res.getEquipment_no(), "100");
            } else if ("outmoto".equals(type)) {
                operationLog("open");
                ac.deviceControl.openOutmoto(res.getEquipment_no());
            } else if ("valve".equals(type)) {
                operationLog("FF");
                ac.deviceControl.openValve(res.getEquipment_no());
            } else if ("anfang".equals(type)) { // 安防
                Log.i("tag", "打开");
                operationLog("FF");
                ac.api.anfang_update(res.getEquipment_id(), "1", res.getHardWare().getHardware_id(), (BaseFragmentActivity) _activity);
                Log.i("tag", "一级页面开关打开");
                Constant.FLAG = "open";
                Constant.AFEQUTMENT = res.getEquipment_id();
                Log.i("xxx", "控制安防,isInArea==" + Constant.ISINAREA);
            } else if ("dide".equals(type)) {
                //获得顶灯颜色
                String color = colorUtil.getColor(res.getEquipment_no());
                // The on path reads back the colour saved by the palette or the off path.
                Log.i("lb", "按下获取颜色==" + color);
                // With no saved colour, 255_255 is used, which is sent as a white/yellow pair.
                if (color == null) {
                    color = "255_255";
                }
                String[] separated = color.split("_");
                // The number of fields picks the channel. One field goes to "dide-rgb" with "_3"
                // appended, two to "dide-wy", and three to "dide-rgb".
                if (separated.length == 1) {//颜色只有一个值
                    ac.deviceControl.changeColor(
                            res.getEquipment_no(), "dide-rgb", color + "_3");

                } else if (separated.length == 2) {//顶灯
                    // Parsing and rejoining normalises the numbers; for example, a saved "010_255"
                    // is sent as "10_255".
                    int w = Integer.valueOf(separated[0]);
                    int y = Integer.valueOf(separated[1]);

                    ac.deviceControl.changeColor(
                            res.getEquipment_no(), "dide-wy", w + "_" + y);
                } else if (separated.length == 3) {//彩灯
                    // The three fields are sent back in the order they were saved, as b_r_g.
                    int b = Integer.valueOf(separated[0]);
                    int r = Integer.valueOf(separated[1]);
                    int g = Integer.valueOf(separated[2]);
                    ac.deviceControl.changeColor(
                            res.getEquipment_no(), "dide-rgb", b + "_" + r + "_" + g);
                }

            }
        }
    }

    private void seekDimming() {

    }

    /**
     * Latest seek-bar value, kept so that one command is sent when the drag ends and not on every
     * change.
     */
    int progress;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // When login is required and not granted, nothing is sent and the bar keeps its dragged
        // position.
        if (ac.isRequireLoginWithDialog(_activity)) {
            ((BaseFragmentActivity) _activity)
                    .showControlTip(_activity.getString(R.string.control_error));
            operationLog(progress + "");
            // Dimmers use changeLight, and both motor types use changeInmoto with the same value.
            // For example, releasing at 40 logs "40" and sends "40".
            if ("dimming".equals(res.getType())) {
                ac.deviceControl.changeLight(res.getEquipment_no(), "" + progress);
            } else if ("inmoto".equals(res.getType())) {
                ac.deviceControl.changeInmoto(res.getEquipment_no(), "" + progress);

            } else if ("lockmoto".equals(res.getType())) {
                ac.deviceControl.changeInmoto(res.getEquipment_no(), "" + progress);

            }

        }
    }

    /**
     * 保存顶灯颜色
     */
    private void setColorToBtn(String color, String equipno) {
        // Stores the colour string in SaveColorUtil under this equipment number; note that the
        // colour comes first in the argument order.
        colorUtil.setColor(color, equipno);
    }

}
