/*
 * Binds one DpEquipment row in a device list. setBean shows either a category header or the device
 * details. initState then works out the on/off button's drawable, selection and background color,
 * and which extra controls are visible: color swatches, the dimming slider or the curtain buttons.
 * It decides this from the device type and the first status entry. Taps go through onClick and
 * switchOnOff, and slider releases go through onStopTrackingTouch; these send commands via
 * ac.deviceControl and write operation logs. Ceiling-light colors are stored per equipment number
 * in colorUtil, so switching the light back on can resend the last color.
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

/**
 * 设备/设备分类item
 */

public class DpEquipmentTpl extends BaseTpl implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ImageView icon_iv;
    private TextView title_tv;
    private TextView content_tv;
    private DpCircleImageButton checkBox;
    private SeekBar seekBar;
    private ImageView colorPlate_iv;
    private View outmotoArea, moreArea, moreArea2;
    private SaveColorUtil colorUtil;// 颜色设置工具
    private View round_orange, round_green, round_red, round_purple, round_blue, round_red2, round_orange2, round_green2, round_blue2, round_write;
    private TextView close, stop, open;
    /**
     * The bean from the last detail bind. Every handler reads the type and equipment number from
     * it, so the handlers expect setBean to have run with a non-header bean.
     */
    private DpEquipment res;
    private static final String TAG = "DpEquipmentTpl";
    /**
     * progress holds the latest slider value written by onProgressChanged. onStopTrackingTouch
     * sends it when the user lets go.
     */
    int progress, red, blue, green;
    private View seekbarArea, drag_handle, arrow_right;
    LinearLayout details_ll;
    RelativeLayout classify_ll;
    TextView classify;
    /**
     * The first status entry of res. initState resets it on every call, and it stays null when the
     * status list is empty.
     */
    DpEquipmentStatus item = null;
    /**
     * View id of the last color swatch tapped while deviceControl.isNotWifi was false. onClick
     * ignores a repeat tap on that same swatch while the switch is selected. It starts at 0, so
     * nothing is blocked until a swatch has been tapped.
     */
    int id = 0;
    /**
     * Component of the top activity, captured once in init. setBean compares its class name to
     * decide how security rows are titled.
     */
    private ComponentName activity;
    /**
     * Status value of a ceiling ("dide") light, used only in initState's dide branch. The rgb
     * branch declares a local variable of the same name instead.
     */
    private String colorUrl;

    public DpEquipmentTpl(Context context) {
        super(context);
    }

    public DpEquipmentTpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // One SaveColorUtil instance holds color strings keyed by equipment number. setColorToBtn
        // writes to it, and initState and switchOnOff read it back.
        colorUtil = SaveColorUtil.getInstance(context);
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The task list is read once, at construction, not on each bind. A row therefore keeps
        // reporting the activity that was on top when it was built.
        activity = manager.getRunningTasks(1).get(0).topActivity;
        // These swatches sit in moreArea2, which initState shows for "dide" and "smartlight"
        // devices. Each one sends a fixed value in onClick.
        moreArea2 = ((View) findViewById(R.id.moreArea2));
        round_red2 = ((View) findViewById(R.id.round_red2));
        round_blue2 = ((View) findViewById(R.id.round_blue2));
        round_green2 = ((View) findViewById(R.id.round_green2));
        round_orange2 = ((View) findViewById(R.id.round_orange2));
        round_write = ((View) findViewById(R.id.round_write));
        round_orange2.setOnClickListener(this);
        round_green2.setOnClickListener(this);
        round_blue2.setOnClickListener(this);
        round_red2.setOnClickListener(this);
        round_write.setOnClickListener(this);
        // moreArea holds the five rgb swatches and is shown only for "rgb" devices. seekbarArea
        // and outmotoArea are toggled by type in initState.
        moreArea = ((View) findViewById(R.id.moreArea));
        seekbarArea = ((View) findViewById(R.id.seekbarArea));
        round_orange = ((View) findViewById(R.id.round_orange));
        round_green = ((View) findViewById(R.id.round_green));
        round_red = ((View) findViewById(R.id.round_red));
        round_purple = ((View) findViewById(R.id.round_purple));
        round_blue = ((View) findViewById(R.id.round_blue));
        outmotoArea = ((View) findViewById(R.id.outmotoArea));
        drag_handle = ((View) findViewById(R.id.drag_handle));
        arrow_right = ((View) findViewById(R.id.arrow_right));
        round_orange.setOnClickListener(this);
        round_green.setOnClickListener(this);
        round_red.setOnClickListener(this);
        round_purple.setOnClickListener(this);
        round_blue.setOnClickListener(this);
        // The curtain buttons are kept as fields so buttonState can recolor them. Their click
        // listeners are attached to the same views, looked up again below.
        close = ((TextView) findViewById(R.id.close));
        stop = ((TextView) findViewById(R.id.stop));
        open = ((TextView) findViewById(R.id.open));
        ((View) findViewById(R.id.close)).setOnClickListener(this);
        ((View) findViewById(R.id.stop)).setOnClickListener(this);
        ((View) findViewById(R.id.open)).setOnClickListener(this);
        // details_ll and classify_ll are alternative row bodies; setBean makes exactly one of them
        // visible.
        details_ll = ((LinearLayout) findViewById(R.id.details_ll));
        classify_ll = (RelativeLayout) findViewById(R.id.classify_ll);
        classify = ((TextView) findViewById(R.id.classify));
    }

    @Override
    protected int getLayoutId() {
        // One layout carries both the category header and the device detail body, so a single item
        // type serves both kinds of row.
        return R.layout.dp_item_equipment_classify;
    }

    @Override
    public void setBean(DpResult bean, int position) {
        // Any other bean type is ignored, and the row keeps whatever it showed before.
        if (!(bean instanceof DpEquipment)) {
            return;
        }
        res = (DpEquipment) bean;
        // A "classify" bean is a section header: only its title is shown and initState is not run.
        // getType() is dereferenced directly, so it must not be null.
        if (res.getType().equals("classify")) {
            classify.setText(res.getTitle());
            classify_ll.setVisibility(VISIBLE);
            details_ll.setVisibility(GONE);
        } else {
            classify_ll.setVisibility(GONE);
            details_ll.setVisibility(VISIBLE);
            String url = "";
            // A server image is loaded only when an icon file name is present and ico_num is "8".
            // Otherwise a bundled resource is chosen by device type.
            if (!TextUtils.isEmpty(res.getIco()) && "8".equals(res.getIco_num())) {
                url = "http://app.example/HOMEPRO/file/" + res.getIco();
                ac.imageLoader.displayImage(url, icon_iv);
                Log.i(TAG, "保存图片");
            } else {
                // The resource key is a name plus "_1". Infrared air-conditioner and TV remotes
                // use the remote name, giving "tv_remote_1". Other ir devices use "ir_1", and both
                // camera types share one key. Glide shows dp_ic_c_smart_device while loading and
                // if the load fails.
                if (res.getType().equals("ir")) {
                    if (res.getRemote().equals("air_condition_remote") || res.getRemote().equals("tv_remote")) {
                        Glide.with((Activity) _activity).load(ac.deviceControl.getResource(res.getRemote() + "_1")).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                    } else {
                        Glide.with((Activity) _activity).load(ac.deviceControl.getResource(res.getType() + "_1")).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                    }
                } else if (res.getType().equals("juku_camera") || res.getType().equals("juku_maoyan")) {
                    Glide.with((Activity) _activity).load(ac.deviceControl.getResource("yikangmaoyan_1")).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                } else {
                    Glide.with((Activity) _activity).load(ac.deviceControl.getResource(res.getType() + "_1")).placeholder(R.drawable.dp_ic_c_smart_device).error(R.drawable.dp_ic_c_smart_device).into(icon_iv);
                }

            }
            // On the DpAnFangActivity screen every row shows its own title and subtitle. On other
            // screens an "anfang" row shows the fixed anfang string in both text views, plus the
            // anfang_1 icon.
            if (activity.getClassName().equals("net.tordavan.app.hyw.ui.devices.DpAnFangActivity")) {
                title_tv.setText(res.getTitle());
                content_tv.setText(res.getSubtitle());
            } else {
                if ("anfang".equals(res.getType())) {
                    title_tv.setText(_activity.getString(R.string.anfang));
                    content_tv.setText(_activity.getString(R.string.anfang));
                    icon_iv.setImageResource(R.drawable.anfang_1);
                } else {
                    title_tv.setText(res.getTitle());
                    content_tv.setText(res.getSubtitle());
                }
            }

            // isDrap switches the row to reorder mode, where the drag handle takes the place of
            // the right arrow.
            if (res.isDrap()) {
                arrow_right.setVisibility(GONE);
                drag_handle.setVisibility(VISIBLE);
            } else {
                arrow_right.setVisibility(VISIBLE);
                drag_handle.setVisibility(GONE);
            }

            // Runs on every detail bind so the switch, swatches, slider and curtain buttons all
            // reflect this bean and not a previous one.
            initState();

        }

    }

    /**
     * Turns an underscore-separated "a_b_c" string into an ARGB int. Any input that does not split
     * into exactly three parts returns Color.WHITE. The input must be non-null, because split is
     * called on it directly.
     */
    public int toColorEncoding(String color) {
        String[] rgb = color.split("_");
        int c = Color.WHITE;
        if (rgb != null && rgb.length == 3) {
            StringBuffer sb = new StringBuffer();
            // The parts are reordered: the second becomes red, the third green and the first blue.
            // For example, "10_20_30" gives R=14, G=1E, B=0A, which is "#141E0A".
            String R = Integer.toHexString(FDDataUtils.getInteger(rgb[1]));
            String G = Integer.toHexString(FDDataUtils.getInteger(rgb[2]));
            String B = Integer.toHexString(FDDataUtils.getInteger(rgb[0]));
            // Each part is expected to be 0–255, so that padding a single hex digit gives exactly
            // two digits per channel.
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

            // Parses the assembled "#RRGGBB" string, which has no alpha digits, so the resulting
            // color is fully opaque.
            c = Color.parseColor(sb.toString());
        }
        return c;
    }

    /**
     * Requires res to be set by setBean. It first sets the checkbox drawable, then selection and
     * background color from the checked state and status, and then shows or hides each control
     * area by type. Later steps may overwrite the background set by earlier ones.
     */
    public void initState() {
        item = null;
        if (res.getStatuses() != null && res.getStatuses().size() > 0) {
            // item holds the first status entry. It stays null when the list is empty.
            item = res.getStatuses().get(0);
        }
        // 告警设备呈现不一样的开关
        if ("anfang".equals(res.getType())) {
            // Security devices show the armed or disarmed drawable according to isChecked; every
            // other type uses the generic checkbox drawable.
            if (res.isChecked()) {
                checkBox.setImageDrawable(getResources().getDrawable(R.drawable.dp_ic_device_bufang));
            } else {
                checkBox.setImageDrawable(getResources().getDrawable(R.drawable.dp_ic_device_chefang));
            }
        } else {
            checkBox.setImageDrawable(getResources().getDrawable(R.drawable.dp_ic_device_state_checkbox));
        }
        // A checked device is drawn selected. Its background color depends on the light type;
        // non-light types get white.
        if (res.isChecked()) {
            checkBox.setSelected(true);
            if ("rgb".equals(res.getType())) {// rgb灯
                String colorUrl;
                // For rgb lights, the first status value is preferred, with the command cached in
                // ac as the fallback. The int color and the command string are then both written
                // back to ac, for the color plate and for switching back on.
                if (item == null || TextUtils.isEmpty(item.getStatus_valve())) {
                    colorUrl = ac.getRGBColorCmd(res.getEquipment_no());
                } else {
                    colorUrl = item.getStatus_valve();
                }
                int color = toColorEncoding(colorUrl);
                ac.setRGBColor(res.getEquipment_no(), color);
                ac.setRGBColorCmd(res.getEquipment_no(), colorUrl);
                checkBox.setBackgroundColor(color);
            } else if ("dide".equals(res.getType())) {//顶灯
                // An empty or missing status becomes "". That is not length 1 and does not split
                // into two or three parts, so it matches no branch below and the background keeps
                // its previous color.
                colorUrl = "";
                colorUrl = item != null ? item.getStatus_valve() : "";
                // When colorUtil has nothing saved for this equipment, the background is white
                // whatever the status says.
                if (TextUtils.isEmpty(colorUtil.getColor(res.getEquipment_no()))) {
                    checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                } else if (colorUrl.length() == 1) {
                    checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                } else if (colorUrl.split("_").length == 2) {
                    Log.i("test", "colorUrl==" + colorUtil);
                    String[] colorVale = colorUrl.split("_");
                    int w = Integer.valueOf(colorVale[0]);
                    int y = Integer.valueOf(colorVale[1]);
                    if (w == 0 && y == 255) {
                        checkBox.setBackgroundColor(Color.rgb(255, 255, 0));
                    } else if (w == 0 && y == 0) {
                        String color = colorUtil.getColor(res.getEquipment_no());
                        // A saved three-part color is encoded with toColorEncoding. A saved
                        // two-part value, or any other shape, gives white.
                        if (color.split("_").length == 2) {
                            checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                        } else if (color.split("_").length == 3) {
                            int colorFromBg = toColorEncoding(color);
                            checkBox.setBackgroundColor(colorFromBg);
                        } else {
                            checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
                        }

                    } else {
                        checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));

                    }
                } else if (colorUrl.split("_").length == 3) {
                    String[] colorVale = colorUrl.split("_");
                    int r = Integer.valueOf(colorVale[0]);
                    int g = Integer.valueOf(colorVale[1]);
                    int b = Integer.valueOf(colorVale[2]);
                    if (r == 0 && g == 0 && b == 0) {
                        checkBox.setSelected(false);
                    } else {
                        int color = toColorEncoding(colorUrl);
                        checkBox.setBackgroundColor(color);
                        Log.i("kkk", "顶灯颜色==" + color);
                        Log.i("kkk", "顶灯颜色类型==" + colorUrl);
                    }
                }
            } else {
                checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
            }
        } else {
            // An unchecked device is always white and deselected, whatever its type or status.
            checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
            checkBox.setSelected(false);
        }

        // rgb lights get the five-color row, and ceiling and smart lights get the alternate row.
        // All other types hide both rows and reset the background to white, overriding any color
        // chosen above.
        if ("rgb".equals(res.getType()) || "smartlight".equals(res.getType()) || "dide".equals(res.getType())) {// rgb灯,智能灯
            if ("rgb".equals(res.getType())) {
                moreArea.setVisibility(View.VISIBLE);
                moreArea2.setVisibility(GONE);
            } else if ("dide".equals(res.getType()) || "smartlight".equals(res.getType())) {
                moreArea2.setVisibility(View.VISIBLE);
                moreArea.setVisibility(GONE);
            }
        } else {
            moreArea.setVisibility(GONE);
            moreArea2.setVisibility(GONE);
            checkBox.setBackgroundColor(ac.deviceControl.getColorValueMap("white"));
        }
        // The slider appears for dimming and both motor types. setProgress also fires
        // onProgressChanged when the value changes, which keeps the progress field in step with
        // the bound bean.
        if ("dimming".equals(res.getType()) || "inmoto".equals(res.getType()) || "lockmoto".equals(res.getType())) {// 调光
            seekbarArea.setVisibility(View.VISIBLE);
            seekBar.setProgress(res.getProgress());
        } else {
            seekbarArea.setVisibility(GONE);
        }
        // Sensors, cameras, remotes and players have no on/off action, so their switch is hidden.
        if ("yikangmaoyan".equals(res.getType()) || "juku_camera".equals(res.getType()) ||
                "water".equals(res.getType()) || "humit".equals(res.getType()) ||
                "air".equals(res.getType()) || "dust".equals(res.getType()) ||
                "light".equals(res.getType()) || "ir".equals(res.getType()) ||
                "yuemas".equals(res.getType()) || "juku_maoyan".equals(res.getType()) ||
                "derwen".equals(res.getType()) || "liangba".equals(res.getType()) || "jdt".equals(res.getType()) || "player".equals(res.getType())) {// 无开关的设备
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }
        // Curtain rows show the open, stop and close buttons, and the current state is highlighted
        // from the first status entry.
        if ("outmoto".equals(res.getType())) {
            outmotoArea.setVisibility(View.VISIBLE);
            // Curtain buttons are highlighted only when a status entry exists. Otherwise all three
            // are shown gray.
            if (item != null) {
                buttonState(item.getStatus_valve());
            } else {
                close.setTextColor(getResources().getColor(R.color.dp_gray));
                stop.setTextColor(getResources().getColor(R.color.dp_gray));
                open.setTextColor(getResources().getColor(R.color.dp_gray));
            }

        } else {
            outmotoArea.setVisibility(GONE);
        }
    }

    /**
     * Paints the button matching state green and the other two gray. An unrecognized state changes
     * no colors, so the previous highlight stays.
     */
    private void buttonState(String state) {
        if ("close".equals(state)) {
            close.setTextColor(getResources().getColor(R.color.dp_green));
            stop.setTextColor(getResources().getColor(R.color.dp_gray));
            open.setTextColor(getResources().getColor(R.color.dp_gray));
        } else if ("stop".equals(state)) {
            stop.setTextColor(getResources().getColor(R.color.dp_green));
            close.setTextColor(getResources().getColor(R.color.dp_gray));
            open.setTextColor(getResources().getColor(R.color.dp_gray));
        } else if ("open".equals(state)) {
            open.setTextColor(getResources().getColor(R.color.dp_green));
            close.setTextColor(getResources().getColor(R.color.dp_gray));
            stop.setTextColor(getResources().getColor(R.color.dp_gray));
        }

    }

    @Override
    protected void initView() {
        // Looks up the main row views and attaches this class as the click and seek-bar listener.
        icon_iv = ((ImageView) findViewById(R.id.icon));
        title_tv = ((TextView) findViewById(R.id.title));
        content_tv = ((TextView) findViewById(R.id.content));
        checkBox = ((DpCircleImageButton) findViewById(R.id.checkbox));
        checkBox.setOnClickListener(this);
        seekBar = ((SeekBar) findViewById(R.id.seekbar));
        seekBar.setOnSeekBarChangeListener(this);
        colorPlate_iv = ((ImageView) findViewById(R.id.colorPlate));
        colorPlate_iv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing happens unless ac.isRequireLoginWithDialog returns true for the host activity.
        if (ac.isRequireLoginWithDialog(_activity)) {
            // A repeat tap on the swatch stored in id is dropped while the switch is selected.
            // Taps on other views are never blocked by this check.
            if (id == v.getId() && checkBox.isSelected()) {
                return;
            }
            switch (v.getId()) {
                case R.id.checkbox:
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    switchOnOff();
                    break;
                case R.id.colorPlate:
                    // Opens the dimming screen with the cached rgb color and the equipment number,
                    // using request code 1001. Any result comes back to the host activity, not to
                    // this view.
                    Bundle bundle = new Bundle();
                    bundle.putInt("color", ac.getRGBColor(res.getEquipment_no()));
                    bundle.putString("equipment_no", res.getEquipment_no());
                    DpUIHelper.jumpForResult(_activity, DpGeekerDimmingActivity.class, bundle, 1001);
                    break;
                case R.id.round_red:
                    // The swatch id is remembered only when deviceControl.isNotWifi is false. The
                    // color command itself is sent in either case.
                    if (!ac.deviceControl.isNotWifi) {
                        id = v.getId();
                    }
                    Log.i("kkk", "red");
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("red"));
                    break;
                case R.id.round_orange:
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    if (!ac.deviceControl.isNotWifi) {
                        id = v.getId();
                    }
                    ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("orange"));
                    break;
                case R.id.round_green:
                    if (!ac.deviceControl.isNotWifi) {
                        id = v.getId();
                    }
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("green"));
                    break;
                case R.id.round_blue:
                    if (!ac.deviceControl.isNotWifi) {
                        id = v.getId();
                    }
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("blue"));
                    break;
                case R.id.round_purple:
                    if (!ac.deviceControl.isNotWifi) {
                        id = v.getId();
                    }
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    ac.deviceControl.changeColor(res.getEquipment_no(), ac.deviceControl.getColorValueCmdMap("purple"));
                    break;
                case R.id.open:
                    // Curtain buttons log the action name and then send the matching motor
                    // command, with no check of the current state.
                    operationLog("open");
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    ac.deviceControl.openOutmoto(res.getEquipment_no());
                    break;
                case R.id.stop:
                    operationLog("stop");
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    ac.deviceControl.stopOutmoto(res.getEquipment_no());
                    break;
                case R.id.close:
                    operationLog("close");
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    ac.deviceControl.closeOutmoto(res.getEquipment_no());
                    break;
                case R.id.round_red2:
                    // Ceiling-light swatches send "dide-rgb" with three parts or "dide-wy" with
                    // two parts. The same string is stored in colorUtil so switchOnOff can resend
                    // it later.
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "0_255_0");
                    setColorToBtn("0_255_0", res.getEquipment_no());
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    break;
                case R.id.round_green2:
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "0_0_255");
                    setColorToBtn("0_0_255", res.getEquipment_no());
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    break;
                case R.id.round_blue2:
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", "255_0_0");
                    setColorToBtn("255_0_0", res.getEquipment_no());
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    break;
                case R.id.round_orange2:
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", "0_255");
                    setColorToBtn("0_255", res.getEquipment_no());
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    break;
                case R.id.round_write:
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", "255_0");
                    setColorToBtn("255_0", res.getEquipment_no());
                    ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
                    break;
            }
        }
    }

    /*
    * 设备操作日志
    */
    private void operationLog(String value) {
        // A log is written only when the host is a BaseFragmentActivity; otherwise this does
        // nothing.
        if (_activity instanceof BaseFragmentActivity) {
            ac.api.operationLog(res.getEquipment_no(), res.getTitle(), value, (BaseFragmentActivity) _activity);
        }
    }

    /**
     * Sends an off command when res is checked and an on command otherwise. Switch-like devices
     * log "00" for off and "FF" for on; dimmers and motors log "0" and "100". rgb and dide lights
     * write no log.
     */
    private void switchOnOff() {
        String type = res.getType();

        if (res.isChecked()) {
            if ("jack".equals(type)) {// 插座
                operationLog("00");
                ac.deviceControl.closeJack(res.getEquipment_no());
            } else if ("rgb".equals(type)) {// rgb灯
                // Turning an rgb light off also overwrites the first status with "0_0_0". This
                // requires a non-empty status list, and the same holds for the dide and on
                // branches that call get(0).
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
            } else if ("valve".equals(type)) {// 阀门
                operationLog("00");
                ac.deviceControl.closeValve(res.getEquipment_no());
            } else if ("anfang".equals(type)) {//告警
                Log.i("tag", "关闭");
                operationLog("00");
                // Security devices are disarmed with code "2" and armed with "1". The static
                // Constant.FLAG and AFEQUTMENT are also set, and other screens read them. This
                // needs a hardware object and a BaseFragmentActivity host.
                ac.api.anfang_update(res.getEquipment_id(), "2", res.getHardWare().getHardware_id(), ((BaseFragmentActivity) _activity));
                Log.i("tag", "一级页面开关关闭");
                Constant.FLAG = "close";
                Constant.AFEQUTMENT = res.getEquipment_id();
                Log.i("xxx", "控制安防,isInArea==" + Constant.ISINAREA);
            } else if ("dide".equals(type)) {// 顶灯
                // Before the ceiling light is sent "0_0", its current status is saved to colorUtil
                // so that switching it on can restore that color.
                String status = res.getStatuses().get(0).getStatus_valve();
                setColorToBtn(status, res.getEquipment_no());
                ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", "0_0");
            }
        } else {
            if ("jack".equals(type)) {// 插座
                operationLog("FF");
                ac.deviceControl.openJack(res.getEquipment_no());
            } else if ("rgb".equals(type)) {// rgb灯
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
            } else if ("valve".equals(type)) {// 阀门
                operationLog("FF");
                ac.deviceControl.openValve(res.getEquipment_no());
            } else if ("anfang".equals(type)) {//告警
                Log.i("tag", "打开");
                operationLog("FF");
                ac.api.anfang_update(res.getEquipment_id(), "1", res.getHardWare().getHardware_id(), ((BaseFragmentActivity) _activity));
                Log.i("tag", "一级页面开关打开");
                Constant.FLAG = "open";
                Constant.AFEQUTMENT = res.getEquipment_id();
                Log.i("xxx", "控制安防,isInArea==" + Constant.ISINAREA);
            } else if ("dide".equals(type)) {// 顶灯
                // Switching a ceiling light on resends the saved color, with the mode chosen by
                // part count. Integer.valueOf throws NumberFormatException if a part is not
                // numeric.
                String status = colorUtil.getColor(res.getEquipment_no());
                Log.i("lb", "按下获取颜色==" + status);
                // With nothing saved, "255_255" is used and sent as a "dide-wy" pair.
                if (status == null) {
                    status = "255_255";
                }
                String[] colorVale = status.split("_");
                // A single saved part is sent as "dide-rgb" with "_3" appended, so "5" becomes
                // "5_3".
                if (colorVale.length == 1) {
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", status + "_3");
                } else if (colorVale.length == 2) {
                    int w = Integer.valueOf(colorVale[0]);
                    int y = Integer.valueOf(colorVale[1]);
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-wy", w + "_" + y);
                } else if (colorVale.length == 3) {

                    // Three saved parts are sent back in the same order they were stored.
                    int b = Integer.valueOf(colorVale[0]);
                    int r = Integer.valueOf(colorVale[1]);
                    int g = Integer.valueOf(colorVale[2]);
                    ac.deviceControl.changeColor(res.getEquipment_no(), "dide-rgb", b + "_" + r + "_" + g);
                }
            }
        }
    }

    private void seekDimming() {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Records every change, including ones not made by the user, so that onStopTrackingTouch
        // sends the final position.
        this.progress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The same guard as onClick applies. When the user releases the slider, the value is
        // logged and then sent: dimmers use changeLight, and both motor types use changeInmoto.
        if (ac.isRequireLoginWithDialog(_activity)) {
            ((BaseFragmentActivity) _activity).showControlTip(_activity.getString(R.string.control_error));
            operationLog(progress + "");
            if ("dimming".equals(res.getType())) {
                ac.deviceControl.changeLight(res.getEquipment_no(), progress + "");
            } else if ("inmoto".equals(res.getType())) {
                ac.deviceControl.changeInmoto(res.getEquipment_no(), progress + "");
            } else if ("lockmoto".equals(res.getType())) {
                ac.deviceControl.changeInmoto(res.getEquipment_no(), progress + "");
            }
        }
    }

    private void setColorToBtn(String color, String equipment) {
        // Stores the value under the equipment number; initState and switchOnOff later read it
        // with getColor.
        colorUtil.setColor(color, equipment);
    }
}
