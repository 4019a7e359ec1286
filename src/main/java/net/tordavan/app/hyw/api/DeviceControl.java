/*
 * Builds text command packets for a gateway and sends them over a shared TCP client. It also
 * supplies per-device-type lookup data for the UI. Each lookup getter fills its HashMap on first
 * call, keyed by type strings such as "switch" or "rgb", and returns "" or -1 for unknown keys.
 * Most control methods go through operateSentIdCmd, which sends a login packet just before the
 * caller sends the command. Other methods build raw "@wifi^...^end#" frames by hand. Packet
 * builders read session values from the context at send time, so those values must be set before
 * any command is sent.
 */
package net.tordavan.app.hyw.api;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.OperateCmd;
import net.tordavan.app.hyw.api.command.UserCmd;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.utils.DpKey;
import net.tordavan.app.hyw.utils.SystemChange;

public class DeviceControl {

    /**
     * Connection fetched and connected in the constructor; every packet in this class is written
     * through it, so a disconnect via socketDisconect affects all later sends until socketConnect
     * runs.
     */
    TcpClient mTcpClient;

    /**
     * Lookup tables stay null until their getter first runs. reSet nulls only courseMap,
     * defaultNameMap and subTitleMap, so the other tables keep whatever they were first filled
     * with.
     */
    HashMap<String, String> courseMap = null;
    HashMap<String, String> courseUrlMap = null;
    HashMap<String, String> effectTipMap = null;
    HashMap<String, String> testValueMap = null;
    HashMap<String, String> defaultNameMap = null;
    HashMap<String, String> subTitleMap = null;
    HashMap<String, Integer> iconMap = null;
    HashMap<String, Integer> colorValueMap = null;
    HashMap<String, String> colorValueCmdMap = null;
    HashMap<String, String> closeValueMap = null;
    /**
     * Milliseconds of the last no-argument socketLogin that passed its credential checks, kept as
     * a double; it is overwritten on every such call.
     */
    public double loginTime = 0;
    /**
     * While true, socketLogin() sends nothing, socketLogin(String) reports "not_wifi" through the
     * context, and operateSentIdCmd and playerSentIdCmd return "" instead of a packet.
     */
    public boolean isNotWifi = false;
    /**
     * Local copies taken during login: the no-argument socketLogin stores both from the context,
     * while socketLogin(String) overwrites only xid with its argument.
     */
    String access_token = "";
    String xid = "";
    /**
     * Clears only the local copy; the packet builders read ac.xid, which this does not touch.
     */
    public void ClearXid(){
        xid = "";
    }
    /**
     * The connection is opened here, before any login, so later methods can send immediately; the
     * first sendable packet is still expected to be a login.
     */
    public DeviceControl(DpAppContext mContext) {
        this.ac = mContext;
        mTcpClient = TcpClient.getInstance(mContext);
        mTcpClient.connect();
    }

    /**
     * Source of resources, the package name and the session values (authorization_code, xid,
     * user_id, access_token, account) read each time a packet is built.
     */
    DpAppContext ac;

    /**
     * Fills a table of state strings per device type once, then looks keys up. Formats differ by
     * type: two hex digits for switch-like types ("00"), an underscore triple for "rgb" and
     * "dide-rgb" ("0_0_0"), and a word for motor and water types. A missing key such as "ir"
     * returns "" rather than null.
     */
    public String getCloseValueMap(String key) {
        if (closeValueMap == null) {
            closeValueMap = new HashMap<String, String>();
            closeValueMap.put("switch", "00");
            closeValueMap.put("outmoto", "close");
            closeValueMap.put("inmoto", "0");
            closeValueMap.put("lockmoto", "0");
            closeValueMap.put("jack", "00");
            closeValueMap.put("rgb", "0_0_0");
            closeValueMap.put("valve", "00");
            closeValueMap.put("humit", "25.5_60.2");
            closeValueMap.put("humit-s", "25.5_60.2");
            closeValueMap.put("humit-t", "25.5_60.2");
            closeValueMap.put("air", "78.0");
            closeValueMap.put("dust", "78.0");
            closeValueMap.put("light", "111");
            closeValueMap.put("dimming", "0");
            closeValueMap.put("water", "water-s");
            closeValueMap.put("status", "11");
            closeValueMap.put("dide", "0_0");
            closeValueMap.put("dide-rgb", "0_0_0");
            closeValueMap.put("danhuo", "00");
        }
        return closeValueMap.containsKey(key) ? closeValueMap.get(key) : "";
    }

    /**
     * Maps a colour name to the underscore-separated value string used in colour commands. There
     * is no "white" entry here, although getColorValueMap has one, so getColorValueCmdMap("white")
     * returns "".
     */
    public String getColorValueCmdMap(String key) {
        if (colorValueCmdMap == null) {
            colorValueCmdMap = new HashMap<String, String>();

            colorValueCmdMap.put("orange", "0_255_255");
            colorValueCmdMap.put("red", "0_255_0");
            colorValueCmdMap.put("purple", "255_255_0");
            colorValueCmdMap.put("green", "0_0_255");
            colorValueCmdMap.put("blue", "255_0_0");
            colorValueCmdMap.put("black", "0_0_0");
        }
        return colorValueCmdMap.containsKey(key) ? colorValueCmdMap.get(key) : "";
    }

    /**
     * Maps a colour name to an ARGB int via Color.parseColor. The -1 returned for unknown keys is
     * 0xFFFFFFFF, the same int as the "white" entry, so callers cannot tell an unknown name from
     * white by value alone.
     */
    public int getColorValueMap(String key) {
        if (colorValueMap == null) {
            colorValueMap = new HashMap<String, Integer>();

            colorValueMap.put("orange", Color.parseColor("#ffff00"));
            colorValueMap.put("red", Color.parseColor("#fc625d"));
            colorValueMap.put("purple", Color.parseColor("#c553c5"));
            colorValueMap.put("green", Color.parseColor("#91d66e"));
            colorValueMap.put("blue", Color.parseColor("#4ab3f5"));
            colorValueMap.put("black", Color.parseColor("#000000"));
            colorValueMap.put("white", Color.parseColor("#ffffff"));
        }
        return colorValueMap.containsKey(key) ? colorValueMap.get(key) : -1;
    }

    /**
     * Dropping these three maps makes the next getter call rebuild them from the context's current
     * resources. The other string tables are not touched by this method.
     */
    public void reSet() {
        if (courseMap != null) {
            courseMap.clear();
            courseMap = null;
        }
        if (defaultNameMap != null) {
            defaultNameMap.clear();
            defaultNameMap = null;
        }
        if (subTitleMap != null) {
            subTitleMap.clear();
            subTitleMap = null;
        }
    }


    /**
     * Returns a resource string per device type, and several types share the same string. Resource
     * lookups happen only on the first call after construction or reSet.
     */
    public String getCourseMap(String key) {
        if (courseMap == null) {
            courseMap = new HashMap<String, String>();
            courseMap.put("switch", ac.getResources().getString(R.string.dialog_switch_course_tip));
            courseMap.put("outmoto", ac.getResources().getString(R.string.dialog_switch_course_tip));
            courseMap.put("inmoto", ac.getResources().getString(R.string.dialog_inmoto_course_tip));
            courseMap.put("lockmoto", ac.getResources().getString(R.string.dialog_inmoto_course_tip));
            courseMap.put("jack", ac.getResources().getString(R.string.dialog_inmoto_course_tip));
            courseMap.put("rgb", ac.getResources().getString(R.string.dialog_rgb_course_tip));
            courseMap.put("valve", ac.getResources().getString(R.string.dialog_inmoto_course_tip));
            courseMap.put("humit", ac.getResources().getString(R.string.dialog_rgb_course_tip));
            courseMap.put("humit-s", ac.getResources().getString(R.string.dialog_rgb_course_tip));
            courseMap.put("humit-t", ac.getResources().getString(R.string.dialog_rgb_course_tip));
            courseMap.put("air", ac.getResources().getString(R.string.dialog_rgb_course_tip));
            courseMap.put("dust", ac.getResources().getString(R.string.dialog_rgb_course_tip));
            courseMap.put("light", ac.getResources().getString(R.string.dialog_rgb_course_tip));
            courseMap.put("dimming", ac.getResources().getString(R.string.dialog_switch_course_tip));
            courseMap.put("water", ac.getResources().getString(R.string.dialog_water_course_tip));
            courseMap.put("yuemas", ac.getResources().getString(R.string.dialog_lock_course_tip));
            courseMap.put("anfang", ac.getResources().getString(R.string.dialog_anfang_course_tip));
            courseMap.put("liangba", ac.getResources().getString(R.string.dialog_liangba_course_tip));
            courseMap.put("dide", ac.getResources().getString(R.string.dialog_dide_course_tip));
            courseMap.put("jdt", ac.getResources().getString(R.string.dialog_jdt_course_tip));
            courseMap.put("danhuo", ac.getResources().getString(R.string.dialog_danhuo_course_tip));
        }
        return courseMap.containsKey(key) ? courseMap.get(key) : "";
    }

    /**
     * Looks up a public static field named imageName on R.drawable by reflection and reads its
     * int. Because the field is static, the argument passed to getInt is ignored. Any missing name
     * leaves the dp_ic_c_smart_device fallback in place, so this never returns 0 or -1. For
     * example, "icon_switch" yields R.drawable.icon_switch.
     */
    public int getResource(String imageName) {
        int ResourceId = R.drawable.dp_ic_c_smart_device;
        try {
            Class<R.drawable> mipmap = R.drawable.class;
            Field field = mipmap.getField(imageName);
            ResourceId = field.getInt(imageName);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }

        return ResourceId;
    }


    /**
     * Returns a short key string per type. "humit-s" and "humit-t" have no entry here, unlike in
     * the close and tip tables, so they return "".
     */
    public String getCourseUrlMap(String key) {
        if (courseUrlMap == null) {
            courseUrlMap = new HashMap<String, String>();
            courseUrlMap.put("switch", "kaiguan");
            courseUrlMap.put("outmoto", "chuanglian");
            courseUrlMap.put("inmoto", "kaihelian");
            courseUrlMap.put("lockmoto", "kaihelian");
            courseUrlMap.put("jack", "chazuo");
            courseUrlMap.put("rgb", "tiaoguang");
            courseUrlMap.put("valve", "jixieshou");
            courseUrlMap.put("humit", "shinei");
            courseUrlMap.put("air", "shinei");
            courseUrlMap.put("dust", "shinei");
            courseUrlMap.put("light", "shinei");
            courseUrlMap.put("dimming", "tiaose");
            courseUrlMap.put("water", "kongqi");
            courseUrlMap.put("gateway", "wangguan");
            courseUrlMap.put("ir", "wuxian");
        }
        return courseUrlMap.containsKey(key) ? courseUrlMap.get(key) : "";
    }

    /**
     * Resource-backed tip text per type; most types share the rgb tip string. Only courseMap,
     * defaultNameMap and subTitleMap are reset by reSet, so this table keeps its first-built
     * strings.
     */
    public String getEffectTipMap(String key) {
        if (effectTipMap == null) {
            effectTipMap = new HashMap<String, String>();
            effectTipMap.put("switch", ac.getResources().getString(R.string.dialog_switch_effect_tip));
            effectTipMap.put("dimming", ac.getResources().getString(R.string.dialog_switch_effect_tip));
            effectTipMap.put("outmoto", ac.getResources().getString(R.string.dialog_switch_effect_tip));
            effectTipMap.put("rgb", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("inmoto", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("lockmoto", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("jack", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("valve", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("humit", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("humit-s", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("humit-t", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("air", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("dust", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("light", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("water", ac.getResources().getString(R.string.dialog_water_effect_tip));
            effectTipMap.put("liangba", ac.getResources().getString(R.string.dialog_rgb_effect_tip));
            effectTipMap.put("dide", ac.getResources().getString(R.string.dialog_dide_effect_tip));
            effectTipMap.put("jdt", ac.getResources().getString(R.string.dialog_jdt_effect_tip));
            effectTipMap.put("danhuo", ac.getResources().getString(R.string.dialog_danhuo_effect_tip));
        }
        return effectTipMap.containsKey(key) ? effectTipMap.get(key) : "";
    }

    /**
     * Sensor types map to "" here. testDevice turns an empty value into a trailing "/" on the
     * operate word, so testing "humit" sends operate "humit/" with an empty value.
     */
    public String getTestValueMap(String key) {
        if (testValueMap == null) {
            testValueMap = new HashMap<String, String>();
            testValueMap.put("switch", "FF");
            testValueMap.put("outmoto", "stop");
            testValueMap.put("inmoto", "100");
            testValueMap.put("lockmoto", "unlock");
            testValueMap.put("jack", "FF");
            testValueMap.put("rgb", "237_113_97");
            testValueMap.put("valve", "FF");
            testValueMap.put("humit", "");
            testValueMap.put("air", "");
            testValueMap.put("dust", "");
            testValueMap.put("light", "");
            testValueMap.put("dimming", "100");
            testValueMap.put("water", "wash");
            testValueMap.put("status", "00");
            testValueMap.put("danhuo", "FF");
        }
        return testValueMap.containsKey(key) ? testValueMap.get(key) : "";
    }

    /**
     * Display names per type, including remote subtypes such as "tv_remote". "yuema", "yuemas" and
     * "derwen" share one string. Unknown types return "".
     */
    public String getDefaultNameMap(String key) {
        if (defaultNameMap == null) {
            defaultNameMap = new HashMap<String, String>();
            defaultNameMap.put("switch", ac.getResources().getString(R.string.intelligent_switch));
            defaultNameMap.put("outmoto", ac.getResources().getString(R.string.tv_intelligent_control1));
            defaultNameMap.put("inmoto", ac.getResources().getString(R.string.curtain_intelligent_control1));
            defaultNameMap.put("lockmoto", ac.getResources().getString(R.string.lock_intelligent_control1));
            defaultNameMap.put("jack", ac.getResources().getString(R.string.intelligent_outlet));
            defaultNameMap.put("rgb", ac.getResources().getString(R.string.toning_intelligent_lamp1));
            defaultNameMap.put("valve", ac.getResources().getString(R.string.mechanical_arm1));
            defaultNameMap.put("humit", ac.getResources().getString(R.string.indoor_sensor1));
            defaultNameMap.put("air", ac.getResources().getString(R.string.indoor_sensor1));
            defaultNameMap.put("dust", ac.getResources().getString(R.string.dust_sensor));
            defaultNameMap.put("light", ac.getResources().getString(R.string.indoor_sensor1));
            defaultNameMap.put("dimming", ac.getResources().getString(R.string.light_intelligent_switch1));
            defaultNameMap.put("water", ac.getResources().getString(R.string.water_purifier));
            defaultNameMap.put("air_condition_remote", ac.getResources().getString(R.string.air_condition));
            defaultNameMap.put("tv_remote", ac.getResources().getString(R.string.tv_title));
            defaultNameMap.put("box_remote", ac.getResources().getString(R.string.box_remote));
            defaultNameMap.put("dvd_remote", ac.getResources().getString(R.string.dvd_remote));
            defaultNameMap.put("bluray_remote", ac.getResources().getString(R.string.bluray_remote));
            defaultNameMap.put("projector_remote", ac.getResources().getString(R.string.projector_remote));
            defaultNameMap.put("power_amp_remote", ac.getResources().getString(R.string.power_amp_remote));
            defaultNameMap.put("fresh_air_remote", ac.getResources().getString(R.string.fresh_air_remote));
            defaultNameMap.put("cleaner_remote", ac.getResources().getString(R.string.cleaner_remote));
            defaultNameMap.put("back_music_remote", ac.getResources().getString(R.string.back_music_remote));
            defaultNameMap.put("yuemas", ac.getResources().getString(R.string.yuema_smart_door_one));
            defaultNameMap.put("yuema", ac.getResources().getString(R.string.yuema_smart_door_one));
            defaultNameMap.put("anfang", ac.getResources().getString(R.string.anfang));
            defaultNameMap.put("yikangmaoyan", ac.getResources().getString(R.string.yikang_maoyan));
            defaultNameMap.put("derwen", ac.getResources().getString(R.string.yuema_smart_door_one));
            defaultNameMap.put("liangba", ac.getResources().getString(R.string.liangba));
            defaultNameMap.put("smartlight", ac.getResources().getString(R.string.smartlight));
            defaultNameMap.put("juku_camera", ac.getResources().getString(R.string.juku_cctv));
            defaultNameMap.put("dide", ac.getResources().getString(R.string.dide));
            defaultNameMap.put("jdt", ac.getResources().getString(R.string.jdt));
            defaultNameMap.put("danhuo", ac.getResources().getString(R.string.danhuoxian));
            defaultNameMap.put("player", ac.getResources().getString(R.string.player));

        }
        return defaultNameMap.containsKey(key) ? defaultNameMap.get(key) : "";
    }

    //默认子标题
    public String getDefaultSubTitleMap(String key) {
        // Subtitle strings per type. Several remote entries reuse the same resource as their
        // default names, and the table is rebuilt after reSet.
        if (subTitleMap == null) {
            subTitleMap = new HashMap<String, String>();
            subTitleMap.put("switch", ac.getResources().getString(R.string.switch_subtitle));
            subTitleMap.put("outmoto", ac.getResources().getString(R.string.outmoto_subtitle));
            subTitleMap.put("inmoto", ac.getResources().getString(R.string.inmoto_subtitle));
            subTitleMap.put("lockmoto", ac.getResources().getString(R.string.lockmoto_subtitle));
            subTitleMap.put("jack", ac.getResources().getString(R.string.jack_subtitle));
            subTitleMap.put("rgb", ac.getResources().getString(R.string.rgb_subtitle));
            subTitleMap.put("valve", ac.getResources().getString(R.string.valve_subtitle));
            subTitleMap.put("humit", ac.getResources().getString(R.string.sensor_subtitle));
            subTitleMap.put("air", ac.getResources().getString(R.string.sensor_subtitle));
            subTitleMap.put("dust", ac.getResources().getString(R.string.sensor_subtitle));
            subTitleMap.put("light", ac.getResources().getString(R.string.sensor_subtitle));
            subTitleMap.put("dimming", ac.getResources().getString(R.string.dimming_subtitle));
            subTitleMap.put("water", ac.getResources().getString(R.string.water_subtitle));
            subTitleMap.put("air_condition_remote", ac.getResources().getString(R.string.air_condition_subtitle));
            subTitleMap.put("tv_remote", ac.getResources().getString(R.string.tv_subtitle));
            subTitleMap.put("box_remote", ac.getResources().getString(R.string.box_remote));
            subTitleMap.put("dvd_remote", ac.getResources().getString(R.string.dvd_remote));
            subTitleMap.put("bluray_remote", ac.getResources().getString(R.string.bluray_remote));
            subTitleMap.put("projector_remote", ac.getResources().getString(R.string.projector_remote));
            subTitleMap.put("power_amp_remote", ac.getResources().getString(R.string.power_amp_remote));
            subTitleMap.put("fresh_air_remote", ac.getResources().getString(R.string.fresh_air_remote));
            subTitleMap.put("cleaner_remote", ac.getResources().getString(R.string.cleaner_remote));
            subTitleMap.put("back_music_remote", ac.getResources().getString(R.string.back_music_remote));
            subTitleMap.put("yuema", ac.getResources().getString(R.string.yuemas_lock2));//锁
            subTitleMap.put("yuemas", ac.getResources().getString(R.string.yuemas_lock2));//锁
            subTitleMap.put("anfang", ac.getResources().getString(R.string.anfang));
            subTitleMap.put("yikangmaoyan", ac.getResources().getString(R.string.yikang_maoyan2));
            subTitleMap.put("derwen", ac.getResources().getString(R.string.derwen_lock2));
            subTitleMap.put("liangba", ac.getResources().getString(R.string.liangba_title));
            subTitleMap.put("smartlight", ac.getResources().getString(R.string.smartlight));
            subTitleMap.put("juku_camera", ac.getResources().getString(R.string.ip_camera_));
            subTitleMap.put("dide", ac.getResources().getString(R.string.dide_title));
            subTitleMap.put("jdt", ac.getResources().getString(R.string.jdt));
            subTitleMap.put("danhuo", ac.getResources().getString(R.string.danhuoxian));
            subTitleMap.put("player", ac.getResources().getString(R.string.player));

        }
        return subTitleMap.containsKey(key) ? subTitleMap.get(key) : "";
    }

    /**
     * Drawable ids per type; several types reuse icon_switch or icon_sensor. Unknown keys return
     * -1, which is not a valid resource id.
     */
    public int getIconMap(String key) {
        if (iconMap == null) {
            iconMap = new HashMap<String, Integer>();
            iconMap.put("switch", R.drawable.icon_switch);
            iconMap.put("outmoto", R.drawable.icon_outmoto);
            iconMap.put("inmoto", R.drawable.icon_inmoto);
            iconMap.put("lockmoto", R.drawable.icon_inmoto);
            iconMap.put("jack", R.drawable.icon_jack);
            iconMap.put("rgb", R.drawable.icon_rgb);
            iconMap.put("valve", R.drawable.icon_valve);
            iconMap.put("humit", R.drawable.icon_sensor);
            iconMap.put("air", R.drawable.icon_sensor);
            iconMap.put("dust", R.drawable.icon_sensor);
            iconMap.put("light", R.drawable.icon_sensor);
            iconMap.put("dimming", R.drawable.icon_dimming);
            iconMap.put("water", R.drawable.icon_water);
            iconMap.put("ir", R.drawable.icon_remote);
            iconMap.put("yuema", R.drawable.icon_switch);
            iconMap.put("yuemas", R.drawable.icon_switch);
            iconMap.put("anfang", R.drawable.anfang_1);
            iconMap.put("yikangmaoyan", R.drawable.yikangmaoyan_1);
            iconMap.put("derwen", R.drawable.icon_switch);
            iconMap.put("liangba", R.drawable.icon_switch);
            iconMap.put("dide", R.drawable.icon_rgb);
            iconMap.put("jdt", R.drawable.icon_switch);
            iconMap.put("danhuo", R.drawable.icon_switch);
            iconMap.put("player", R.drawable.player_1);

        }
        return iconMap.containsKey(key) ? iconMap.get(key) : -1;
    }

    /**
     * Builds a drawable name from the type and resolves it with getIdentifier, which returns 0
     * when no drawable of that name exists. The num argument is ignored and the suffix is always
     * "_1", so "jack" gives "jack_1". The four sensor types share "sensor_1", and camera types go
     * to the three-argument overload with isSelected false.
     */
    public int getDeviceIconMap(String type, String num) {
        String name;
        Resources res = ac.getResources();
        if ("humit".equals(type) || "light".equals(type) || "air".equals(type) || "dust".equals(type)) {
            name = "sensor_1";
        } else {
            if ("juku_camera".equals(type) || "juku_maoyan".equals(type)) {
                System.out.println("type::::::::::" + type);
                return getDeviceIconMap(type, "1", false);
            }
            name = type + "_" + 1;
        }
        return res.getIdentifier(name, "drawable", ac.getPackageName());
    }

    /**
     * Same naming rule as getDeviceIconMap, but "ir" devices take their name from getRemote() +
     * "_1". Sensor types are not grouped here, so "humit" resolves "humit_1". num is ignored.
     */
    public int getDeviceIconMaps(DpEquipment mDpEquipment, String num) {
        String name;
        String type = mDpEquipment.getType();
        Resources res = ac.getResources();
        if ("ir".equals(type)) {

            name = mDpEquipment.getRemote() + "_1";
        } else {
            if ("juku_camera".equals(type) || "juku_maoyan".equals(type)) {
                System.out.println("type::::::::::" + type);
                return getDeviceIconMap(type, "1", false);
            }
            name = type + "_" + 1;
        }
        return res.getIdentifier(name, "drawable", ac.getPackageName());
    }

    /**
     * Only isSelected affects the result; type and num are ignored, so every caller gets one of
     * the two juku_camera1 drawables, or 0 if getIdentifier finds none.
     */
    public int getDeviceIconMap(String type, String num, boolean isSelected) {
        String name;
        Resources res = ac.getResources();

        if (isSelected) {
            name = "juku_camera1_selected";
        } else {
            name = "juku_camera1_unselect";
        }
        System.out.println("name:::::::" + name);
        return res.getIdentifier(name, "drawable", ac.getPackageName());

    }


    // ///////Socket用法///////////

    public boolean socketNeedConnect() {
        // Delegates to the client; host_task, equipment_socket and scene_socket use this to decide
        // whether to connect before sending.
        return mTcpClient.isNeedConnected();

    }



    ////////////登录网关/////////////
    public void socketLogin() {

        // Sends nothing when any credential is empty or isNotWifi is set, and reports nothing in
        // that case. Otherwise it copies the session values, stamps loginTime and sends a "login"
        // packet addressed to ac.xid.
        if (TextUtils.isEmpty(ac.authorization_code) || TextUtils.isEmpty(ac.xid) || TextUtils.isEmpty(ac.user_id) || TextUtils.isEmpty(ac.access_token) || isNotWifi) {

        } else {
            // Timestamp of this attempt; loginTime is overwritten below whether or not the
            // interval test passes.
            double cur = System.currentTimeMillis();
            xid = ac.xid;
            access_token = ac.access_token;
            if ((cur - loginTime) > 10000) {

            }
            loginTime = cur;
            System.out.println("socketLogin2::::::::::" + ac.xid);
            UserCmd mUserCmd = new UserCmd(ac.authorization_code, ac.xid,
                    "login", ac.account, ac.access_token);
            mTcpClient.send(mUserCmd.getPackatStr());
        }
    }

    /**
     * Checks the supplied xid instead of ac.xid. Missing credentials return silently. Only when
     * credentials are present does isNotWifi produce the "not_wifi" error through the context. The
     * login packet is addressed to the given xid.
     */
    public void socketLogin(String xid) {

        if (TextUtils.isEmpty(ac.authorization_code) || TextUtils.isEmpty(xid) || TextUtils.isEmpty(ac.user_id) || TextUtils.isEmpty(ac.access_token)) {

        } else {
            if (isNotWifi) {

                ac.handleErrorCode(ac, "not_wifi");

            } else {
                this.xid = xid;
                UserCmd mUserCmd = new UserCmd(ac.authorization_code, xid,
                        "login", ac.account, ac.access_token);
                mTcpClient.send(mUserCmd.getPackatStr());
            }
        }
    }

    /**
     * Reopens the shared client connection.
     */
    public void socketConnect() {
        mTcpClient.connect();
    }

    /**
     * Closes the shared client connection.
     */
    public void socketDisconect() {
        mTcpClient.disconnect();
    }

    /**
     * Builds a packet addressed to ac.xid with no login step and no isNotWifi check. cmd selects
     * the packet verb, for example "testid", "senpid" or "delid".
     */
    private String operateCmd(String cmd, String id, String operate,
                              String value) {
        OperateCmd mCmd = new OperateCmd(ac.authorization_code, ac.xid,
                cmd, id, operate, value);
        return mCmd.getPackatStr();
    }

    /**
     * Sends a login packet first, so the gateway receives login and then the command in that order
     * once the caller sends the result. When isNotWifi is set it returns "", and callers still
     * pass that "" to send.
     */
    private String operateSentIdCmd(String id, String operate,
                                    String value) {
        if (isNotWifi) {

            return "";
        }
        socketLogin();

        OperateCmd mCmd = new OperateCmd(ac.authorization_code, ac.xid,
                "sentid", id, operate, value);
        return mCmd.getPackatStr();
    }

    /**
     * Addresses the packet to device_no rather than ac.xid and uses the fixed operate word
     * "player". No login happens here; player_contorl sends player_login first.
     */
    private String playerSentIdCmd(String device_no, String id, String value) {
        if (isNotWifi) {

            return "";
        }
        OperateCmd mCmd = new OperateCmd(ac.authorization_code, device_no,
                "sentid", id, "player", value);
        return mCmd.getPackatStr();
    }

    /**
     * An empty value marks a query-style test, so operate gains a trailing "/". For example
     * operate "air" with value "" is sent as "air/".
     */
    public void testDevice(String id, String operate, String value) {
        if (TextUtils.isEmpty(value)) {
            operate = operate + "/";
        }
        mTcpClient.send(operateCmd("testid", id, operate, value));
    }

    /**
     * Uses the "testid" verb with no login step; the packet is built a second time only for the
     * log line.
     */
    public void addAnFang(String id, String operate, String value) {
        mTcpClient.send(operateCmd("testid", id, operate, value));
        Log.i("TAG", "添加安防===" + operateCmd("testid", id, operate, value));
    }

    /**
     * Unlike the add methods that use "testid", this one uses the "senpid" verb.
     */
    public void addLiangBa(String id, String operate, String value) {
        mTcpClient.send(operateCmd("senpid", id, operate, value));
        Log.i("TAG", "添加晾霸===" + operateCmd("senpid", id, operate, value));
    }

    /**
     * "senpid" variant for the dide type; addDiDe below sends the "testid" variant with the same
     * arguments.
     */
    public void senpidDiDe(String id, String operate, String value) {
        mTcpClient.send(operateCmd("senpid", id, operate, value));
        Log.i("TAG", "添加顶灯===" + operateCmd("senpid", id, operate, value));

    }

    /**
     * "testid" variant for the dide type, with no login step.
     */
    public void addDiDe(String id, String operate, String value) {
        mTcpClient.send(operateCmd("testid", id, operate, value));
        Log.i("TAG", "添加顶灯===" + operateCmd("testid", id, operate, value));
    }

    //添加音乐播发器
    public void addPlayer(String id) {
        // Raw frame layout, also used by the player and host methods: "@wifi^", a fixed token, the
        // target id, the verb, two fields (here "1^1"), the payload, and "^end#". Here the id is
        // the target and the payload is "player".
        String data = "@wifi^JOY1YXYH^" + id + "^add^1^1^player^end#";
        mTcpClient.send(data);
    }

    /**
     * Same frame as addPlayer with payload "ok" instead of "player".
     */
    public void toplayer(String id) {
        String data = "@wifi^JOY1YXYH^" + id + "^add^1^1^ok^end#";
        mTcpClient.send(data);
        Log.i("kkk","添加音乐播发器 ="+data);
    }

    /**
     * Generic sentid command with caller-chosen operate and value; it logs in first through
     * operateSentIdCmd.
     */
    public void changeColor(String id, String operate, String value) {
        mTcpClient.send(operateSentIdCmd(id, operate, value));
    }

    public void addLock(String id, String operate, String value) {
        mTcpClient.send(operateCmd("testid", id, operate, value));
        Log.i("TAG", "添加锁===" + operateCmd("testid", id, operate, value));
    }

    /**
     * The value is "unlock_" plus the key DpKey derives from pwd. This path goes through
     * operateSentIdCmd, so it logs in and honours isNotWifi. normally_open_lock and close_lock use
     * operateCmd and do neither.
     */
    public void open_lock(String id, String pwd, String type) {
        String str = operateSentIdCmd(id, type, "unlock_" + new DpKey(pwd).getMi_key());
        mTcpClient.send(str);
        Log.i("TAG", "开锁====" + id);
    }

    /**
     * Uses the fixed operate word "yuemas" and the "open_" prefix. There is no login step and no
     * isNotWifi check.
     */
    public void normally_open_lock(String id, String pwd) {
        String str = operateCmd("sentid", id, "yuemas", "open_" + new DpKey(pwd).getMi_key());
        mTcpClient.send(str);
        Log.i("TAG", "常开锁====" + id);
    }

    /**
     * Same as normally_open_lock but with the "lock_" prefix.
     */
    public void close_lock(String id, String pwd) {
        String str = operateCmd("sentid", id, "yuemas", "lock_" + new DpKey(pwd).getMi_key());
        mTcpClient.send(str);
        Log.i("TAG", "关锁====" + id);
    }

    /**
     * Value layout is count_superKey_userKey_time, with both passwords passed through DpKey. It is
     * sent with operate "yuemas-l" and no login step.
     */
    public void add_temporary_pwd(String id, String count, String super_pwd, String user_pwd, String time) {
        String str = operateCmd("sentid", id, "yuemas-l", count + "_" + new DpKey(super_pwd).getMi_key() + "_" + new DpKey(user_pwd).getMi_key() + "_" + time);
        mTcpClient.send(str);
        Log.i("TAG", "添加临时密码==========" + id);
    }

    /**
     * Identical packet shape to addLock, but without the log line.
     */
    public void addLock_one_way(String id, String operate, String value) {
        mTcpClient.send(operateCmd("testid", id, operate, value));
    }

    /**
     * Sends operate "liangba" with an empty value and no trailing "/", unlike the query methods
     * further down.
     */
    public void liangba_state(String id) {
        mTcpClient.send(operateSentIdCmd(id, "liangba", ""));

    }

    public void liangba_contorl(String id, String operate, String cmd) {

        mTcpClient.send(operateSentIdCmd(id, operate, cmd));
    }

    /**
     * Sends operate "yuema" with value "unlock", logging in first.
     */
    public void ymUnlock(String id) {
        mTcpClient.send(operateSentIdCmd(id, "yuema", "unlock"));
    }

    /**
     * Sends operate "two_way_lock" with value "lock", logging in first.
     */
    public void ymlock(String id) {
        mTcpClient.send(operateSentIdCmd(id, "two_way_lock", "lock"));
    }

    /**
     * Appends "/" to operate and sends an empty value using the "senpid" verb, with no login.
     */
    public void senpidDevice(String id, String operate) {
        mTcpClient.send(operateCmd("senpid", id, operate + "/", ""));
    }

    /**
     * Sends a "delid" packet whose operate and value are both empty.
     */
    public void deleteDevice(String id) {
        mTcpClient.send(operateCmd("delid", id, "", ""));
    }


    /**
     * "FF" is the on value; switchClose sends "00", which matches getCloseValueMap("switch").
     */
    public void switchOpen(String type, String id) {
        mTcpClient.send(operateSentIdCmd(id, type, "FF"));
    }

    public void switchClose(String type, String id) {
        mTcpClient.send(operateSentIdCmd(id, type, "00"));
    }

    /**
     * value is passed through unchanged as the dimming level; no range check happens here.
     */
    public void changeLight(String id, String value) {
        mTcpClient.send(operateSentIdCmd(id, "dimming", value));
    }

    /**
     * value is expected to be an underscore triple like those from getColorValueCmdMap; it is sent
     * as is.
     */
    public void changeColor(String id, String value) {
        mTcpClient.send(operateSentIdCmd(id, "rgb", value));
    }

    /**
     * The three outmoto methods differ only in the value word: "open", "close" or "stop".
     */
    public void openOutmoto(String id) {
        mTcpClient.send(operateSentIdCmd(id, "outmoto", "open"));
    }

    public void closeOutmoto(String id) {
        mTcpClient.send(operateSentIdCmd(id, "outmoto", "close"));
    }

    public void stopOutmoto(String id) {
        mTcpClient.send(operateSentIdCmd(id, "outmoto", "stop"));
    }

    /**
     * value is sent unchanged; getTestValueMap uses "100" for this type.
     */
    public void changeInmoto(String id, String value) {
        mTcpClient.send(operateSentIdCmd(id, "inmoto", value));
    }

    /**
     * value is sent unchanged; getTestValueMap uses "unlock" for this type.
     */
    public void changeLockmoto(String id, String value) {
        mTcpClient.send(operateSentIdCmd(id, "lockmoto", value));
    }

    /**
     * "FF" and "00" play the same on and off roles as for switches.
     */
    public void openJack(String id) {
        mTcpClient.send(operateSentIdCmd(id, "jack", "FF"));
    }

    public void closeJack(String id) {
        mTcpClient.send(operateSentIdCmd(id, "jack", "00"));
    }

    /**
     * "00" closes the valve and openValve sends "FF".
     */
    public void closeValve(String id) {
        mTcpClient.send(operateSentIdCmd(id, "valve", "00"));
    }

    public void openValve(String id) {
        mTcpClient.send(operateSentIdCmd(id, "valve", "FF"));
    }

    /**
     * The trailing "/" is already part of the operate word, and the value is empty, matching the
     * query form that testDevice builds.
     */
    public void queryJackV(String id) {
        mTcpClient.send(operateSentIdCmd(id, "jack-v/", ""));
    }

    /**
     * Same query shape as queryJackV, but with operate "jack-w/".
     */
    public void queryJackW(String id) {
        mTcpClient.send(operateSentIdCmd(id, "jack-w/", ""));
    }

    /**
     * Logs into the given gateway first, then sends the download frame to it. The frame is sent
     * whether or not socketLogin(xid) sent anything.
     */
    public void sendDownloadCmd(String xid) {
        socketLogin(xid);
        mTcpClient.send(String.format("@wifi^JOY1YXYH^%s^dowdat^1^1^dat^end#",
                xid));
    }

    /**
     * Same login-then-send order as sendDownloadCmd, but with the "upgrad" verb.
     */
    public void upDateGateWay(String xid) {
        socketLogin(xid);
        mTcpClient.send(String.format("@wifi^JOY1YXYH^%s^upgrad^1^1^dat^end#", xid));
    }

    /**
     * value is passed through unchanged under operate "ir".
     */
    public void changeIr(String id, String value) {
        mTcpClient.send(operateSentIdCmd(id, "ir", value));
    }

    public void water(String id) {
        //清洗
        mTcpClient.send(operateSentIdCmd(id, "water", "wash"));
    }

    /**
     * queryWater, querySensor and queryDeviceState build the same packet: cmd + "/" as operate
     * with an empty value, after a login.
     */
    public void queryWater(String id, String cmd) {
        mTcpClient.send(operateSentIdCmd(id, cmd + "/", ""));
    }

    public void querySensor(String id, String cmd) {
        mTcpClient.send(operateSentIdCmd(id, cmd + "/", ""));
    }

    public void queryDeviceState(String id, String cmd) {
        mTcpClient.send(operateSentIdCmd(id, cmd + "/", ""));
    }

    /**
     * Same query form as queryDeviceState, with operate + "/" and an empty value.
     */
    public void checkJDT_state(String id, String operate) {
        String cmd;
        cmd = operateSentIdCmd(id, (operate + "/"), "");
        mTcpClient.send(cmd);
    }

    /**
     * Plain sentid pass-through; jdt_contorl and scene_contorl produce identical packets for
     * identical arguments.
     */
    public void jdt_contorl(String id, String operate, String cmd) {
        mTcpClient.send(operateSentIdCmd(id, operate, cmd));
    }

    public void scene_contorl(String id, String operate, String cmd) {
        mTcpClient.send(operateSentIdCmd(id, operate, cmd));
    }

    /**
     * Logs into device_no first, then sends the player command to the same device_no. The command
     * packet is built a second time for the log line.
     */
    public void player_contorl(String device_no, String id, String cmd) {
        player_login(device_no);
        mTcpClient.send(playerSentIdCmd(device_no, id, cmd));
        Log.i("aaa","contirl=="+playerSentIdCmd(device_no, id, cmd));
    }

    /**
     * Raw frame with payload equiment_no/player/state. There is no login and no isNotWifi check.
     */
    public void player_state(String device_no, String equiment_no) {
        mTcpClient.send("@wifi^JOY1YXYH^" + device_no + "^sentid^1^1^" + equiment_no + "/player/state^end#");
        Log.i("aaa","state==@wifi^JOY1YXYH^" + device_no + "^sentid^1^1^" + equiment_no + "/player/state^end#");
    }

    /**
     * Payload is account/access_token, sent to device_no with the "login" verb. It does not check
     * for empty credentials or isNotWifi.
     */
    public void player_login(String device_no){
        mTcpClient.send("@wifi^JOY1YXYH^" + device_no + "^login^1^1^"+ac.account+"/"+ac.access_token+"^end#");
        Log.i("aaa","login==@wifi^JOY1YXYH^" + device_no + "^login^1^1^"+ac.account+"^end#");
    }

    /**
     * When the client reports it needs a connection, this connects and calls itself with the same
     * arguments, so the check runs again. Once connected, it logs in via ac.xid and sends a frame
     * to host_ip whose verb is the reply argument.
     */
    public void host_task(String host_ip, String reply, String task_no, String type, String cmd) {
        String create_task_num;
        if (socketNeedConnect()) {
            socketConnect();
            host_task(host_ip, reply, task_no, type, cmd);
        } else {
            socketLogin();
            // task_no is read as decimal; parseInt throws NumberFormatException for empty or
            // non-numeric input before anything is sent.
            Integer hex_task_num = Integer.parseInt(task_no);
            // Left-pads the InttoHex text with zeros to 8 characters.
            if (hex_task_num < 16) {
                create_task_num = "0000000" + SystemChange.InttoHex(hex_task_num);
            } else {
                create_task_num = SystemChange.InttoHex(hex_task_num);
                while (create_task_num.length() < 8) {
                    create_task_num = "0" + create_task_num;
                }
            }
            // Payload is taskNum/type/cmd. For example, task "300" with type "switch" and cmd "FF"
            // gives an 8-character task field, then "/switch/FF".
            mTcpClient.send("@wifi^JOY1YXYH^" + host_ip + "^" + reply + "^1^1^" + create_task_num + "/" + type + "/" + cmd + "^end#");
        }
    }

    /**
     * Uses the same connect-and-retry step as host_task, then logs in through the no-argument
     * socketLogin, which uses ac.xid. The "sync" frame itself goes to host_ip.
     */
    public void equipment_socket(String host_ip, String equipment_no, String type, String cmd) {
        if (socketNeedConnect()) {
            socketConnect();
            equipment_socket(host_ip, equipment_no, type, cmd);
        } else {
            socketLogin();
            mTcpClient.send("@wifi^JOY1YXYH^" + host_ip + "^sync^1^1^" + equipment_no + "/" + type + "/" + cmd + "^end#");
        }

    }

    /**
     * sum and current fill the two fields that are "1^1" in other frames. For example, sum 3,
     * current 1, scene "2", delay "0" gives "^scdat^3^1^&2_0&id/type/cmd^end#". Login is addressed
     * to hardware_no, the same target as the frame.
     */
    public void scene_socket(String hardware_no, int sum, int current,String scene_num, String delayed, String equipment_no, String type, String cmd) {
        if (socketNeedConnect()) {
            socketConnect();
            scene_socket(hardware_no, sum, current,scene_num, delayed, equipment_no, type, cmd);
        } else {
            socketLogin(hardware_no);
            mTcpClient.send("@wifi^JOY1YXYH^" + hardware_no + "^scdat^" + sum + "^" + current + "^&" + scene_num + "_" + delayed + "&" + equipment_no + "/" + type + "/" + cmd + "^end#");
        }
    }
}
