/*
 * Lists the kinds of device a user can add and turns each tap into a device-type code plus an
 * optional sub-type, then asks the server for a new equipment id before moving on. On creation it
 * requests the hardware list, and that reply picks the current hardware kept in the shared app
 * object `ac`, which the isHareWareExsit guard later reads. Most tap handlers pass that guard,
 * store type and otherType in fields, and call getQuipmentid, so the reply is routed by whatever
 * the last tap stored. IR and jack kinds go straight to the edit screen with a prebuilt equipment,
 * while the other kinds open a type-specific add or search screen.
 */
package net.tordavan.app.hyw.ui.devices;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.umeng.socialize.facebook.controller.utils.ToastUtil;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.base.BaseActivity;
import net.tordavan.app.hyw.bean.DpAddEquipmentResult;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpHardWareList;
import net.tordavan.app.hyw.bean.DpQuipmentid;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.bean.DpUrls;
import net.tordavan.app.hyw.maoyan.DpAddMaoYanActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHareWareStepOneActivity;
import net.tordavan.app.hyw.ui.addmedia.DpAddHostStepOneActivity;
import net.tordavan.app.hyw.ui.addmedia.DpSearchEquipmentActivity;
import net.tordavan.app.hyw.ui.common.DpEditEquipmentActivty;
import net.tordavan.app.hyw.ui.common.DpWebViewActivity;
import net.tordavan.app.hyw.ui.devices.player.DpPlayerAddActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.vstc.AddVstcOneActivity;
import net.tordavan.app.hyw.widget.DpConfirmDialog;

/**
 * 添加设备第零步：选择设备
 * 
 */
public class DpChooseDeviceActivity extends BaseActivity {

    /**
     * Device-type code from the last accepted tap; onApiSuccess and addDevice read it only after
     * the id reply arrives, so a second tap before that reply replaces the first choice.
     */
    String type = "";
    /**
     * Sub-type that goes with type: a remote kind such as "tv_remote" for IR, the millisecond
     * clock as text for some sensors and locks, "1_2" for jdt, or empty; it keys the default name
     * and subtitle lookups and becomes the equipment's remote.
     */
    String otherType = "";
    /**
     * Uid from the getQuipmentid reply, kept so that both addDevice and the addEquipment reply can
     * fill the equipment number.
     */
    String equipment_no = "";
    /**
     * Copied into Constant.ADDSTYLE on each OK reply and passed on in the bundle; nothing here
     * reassigns it, so it stays "1".
     */
    private String addstyle = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dp_activity_choose_device);
        // The reply comes back in onApiSuccess under the tag "getHardwarelist" and fills
        // ac.hardWares and ac.currentHardWare, the state isHareWareExsit checks on later taps.
        ac.api.getHardwarelist(this);
    }

    public void onHelp(View view) {
        // Finishing right after launching help means pressing back from the help page does not
        // return to this chooser.
        DpWebViewActivity.gotoActivity(_activity, getString(R.string.help), DpUrls.HELPURL);
        finish();
    }

    public void onClickClose(View view) {
        finish();
    }

    public void onClickYiWeiKaiGuan(View view) {
        if (isHareWareExsit()) {
            // An empty otherType means this kind carries no sub-type; it falls to the default
            // route and opens the search screen.
            getDeviceId("switch", "");
        }
    }

    public void onClickTiaoSeKaiGuan(View view) {
        if (isHareWareExsit()) {
            getDeviceId("rgb", "");
        }
    }

    public void onClickTiaoGuangKaiGuan(View view) {
        if (isHareWareExsit()) {
            getDeviceId("dimming", "");
        }
    }

    public void onClickCurtainKaiGuan(View view) {
        if (isHareWareExsit()) {
            getDeviceId("inmoto", "");
        }
    }

    public void onClickLockCurtainKaiGuan(View view) {
        if (isHareWareExsit()) {
            // The lock curtain is offered only when ac.is_host() holds; otherwise a toast explains
            // why and no id is requested.
            if (ac.is_host()) {
                getDeviceId("lockmoto", "");
            } else {
                ToastUtil.showToast(_activity, getString(R.string.host_lockmoto_tip));
            }
        }
    }

    public void onClickMediaDevice(View view) {
        // Media devices and hosts skip both the hardware guard and the id request, opening their
        // own step-one flows directly.
        DpUIHelper.jump(this, DpAddHareWareStepOneActivity.class);
    }

    public void onClickHost(View view) {
        DpUIHelper.jump(this, DpAddHostStepOneActivity.class);
    }

    private void addIrDevice(final String type) {
        if (isHareWareExsit()) {
            // The id request starts only when the user confirms the dialog; type is final because
            // the anonymous listener captures it.
            DpConfirmDialog.makeText(_activity,
                                     getString(R.string.warm_prompt),
                                     getString(R.string.dialog_ir_tip),
                                     getString(R.string.ok),
                                     new View.OnClickListener() {
                                         @Override
                                         public void onClick(View arg0) {
                                             // IR devices send "ir" as type and the remote kind as
                                             // otherType, for example "tv_remote"; onApiSuccess
                                             // sends type "ir" to addDevice instead of a search
                                             // screen.
                                             getDeviceId("ir", type);
                                         }
                                     });
        }
    }

    private void addJackDevice(final String type) {
        if (isHareWareExsit()) {
            DpConfirmDialog.makeText(_activity,
                                     getString(R.string.warm_prompt),
                                     getString(R.string.jack_tips),
                                     getString(R.string.ok),
                                     new View.OnClickListener() {
                                         @Override
                                         public void onClick(View arg0) {
                                             // Jack devices follow the same confirm-then-request
                                             // path as IR and also end in addDevice.
                                             getDeviceId("jack", type);
                                         }
                                     });
        }
    }

    public void onClickKongTiao(View view) {
        addIrDevice("air_condition_remote");
    }

    public void onClickTV(View view) {
        addIrDevice("tv_remote");
    }

    public void onClickJack(View view) {
        addJackDevice("jack");
    }

    public void onClickJiDingHe(View view) {
        addIrDevice("box_remote");
    }

    public void onClickDVD(View view) {
        addIrDevice("dvd_remote");
    }

    public void onClickLanGuangJi(View view) {
        addIrDevice("bluray_remote");
    }

    public void onClickTouYingYi(View view) {
        addIrDevice("projector_remote");
    }

    public void onClickGongFang(View view) {
        addIrDevice("power_amp_remote");
    }

    public void onClickXinFeng(View view) {
        addIrDevice("fresh_air_remote");
    }

    public void onClickKongQiJingHua(View view) {
        addIrDevice("cleaner_remote");
    }

    public void onClickBeijingYinYue(View view) {
        addIrDevice("back_music_remote");
    }

    public void onClickZhiNengChaZhuo(View view) {
        if (isHareWareExsit()) {
            // Same type as onClickJack but with an empty otherType and no confirm dialog; since
            // routing checks only type, both end in addDevice.
            getDeviceId("jack", "");
        }
    }

    public void onClickJiXieShou(View view) {
        if (isHareWareExsit()) {
            getDeviceId("valve", "");
        }
    }

    public void onClickKaiChuangQi(View view) {
        if (isHareWareExsit()) {
            getDeviceId("outmoto", "");
        }
    }

    // 未做
    public void onClickIPSheXiangTou(View view) {
        DpUIHelper.t(_activity, "待开发");
    }

    public void onClickHumiditySensor(View view) {
        if (isHareWareExsit()) {
            // The millisecond clock as text makes otherType differ between requests, for example
            // "1234567890123" on one tap and a larger number on the next.
            getDeviceId("humit", "" + System.currentTimeMillis());
        }
    }

    public void onClickAirQualitySensor(View view) {
        if (isHareWareExsit()) {
            getDeviceId("air", "" + System.currentTimeMillis());
        }
    }

    public void onClickLightSensor(View view) {
        if (isHareWareExsit()) {
            getDeviceId("light", "" + System.currentTimeMillis());
        }
    }

    public void onClickDustSensor(View view) {
        if (isHareWareExsit()) {
            getDeviceId("dust", "" + System.currentTimeMillis());
        }
    }

    public void onClickWaterPurifier(View view) {
        if (isHareWareExsit()) {
            getDeviceId("water", "");
        }
    }

    public void onClickDiDe(View v) {
        if (isHareWareExsit()) {
            getDeviceId("dide", "");
        }
    }

    public void onClickJdt(View v) {
        if (isHareWareExsit()) {
            // The jdt kind always carries the fixed sub-type "1_2" to the search screen.
            getDeviceId("jdt", "1_2");
        }
    }

    public void onClickDanHuo(View view) {
        if (isHareWareExsit()) {
            getDeviceId("danhuo", "");
        }
    }

    public void onClickPlayer(View view) {
        if (isHareWareExsit()) {
            getDeviceId("player", "");
        }
    }

    public void onClickJUKU_CCTV(View v) {
        if (isHareWareExsit()) {
            getDeviceId("juku_camera", "");
        }
    }

    public void onClickJUKU_MAOYAN(View v) {
        if (isHareWareExsit()) {
            getDeviceId("juku_maoyan", "");
        }
    }

    public void onClickLOCK_ONE_WAY(View v) {
        if (isHareWareExsit()) {
            getDeviceId("yuemas", "" + System.currentTimeMillis());
        }
    }

    public void onClickAnFang(View v) {
        if (isHareWareExsit()) {
            getDeviceId("anfang", "");
        }
    }

    public void onClick_MAOYAN(View v) {
        if (isHareWareExsit()) {
            // This type has its own route in onApiSuccess to the peephole add screen, and like the
            // sensors it carries a clock-based otherType.
            getDeviceId("yikangmaoyan", "" + System.currentTimeMillis());
        }
    }

    public void onClickLiangBa(View v) {
        if (isHareWareExsit()) {
            getDeviceId("liangba", "");
        }
    }

    // 检测该用户下是否有硬件
    private boolean isHareWareExsit() {
        // The result stays false unless hardware exists and the current one allows operation; each
        // false path shows its own dialog, so callers simply do nothing more.
        boolean flag = false;
        // The size check comes first, so with an empty list the user sees the no-hardware message
        // rather than the no-permission one.
        if (ac.hardWares.getContent().size() > 0) {
            System.out.println("ac.currentHardWare.getIs_op():::::::::::"
                    + (ac.currentHardWare == null ? null : ac.currentHardWare.getIs_op()));
            // Operation is allowed only when is_op is exactly "1"; a null current hardware counts
            // as no permission, and comparing from the literal side tolerates a null is_op.
            if (ac.currentHardWare == null || !"1".equals(ac.currentHardWare.getIs_op())) { // 当前环境无操作权限
                final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
                dialog.config(getString(R.string.warm_prompt),
                              getString(R.string.dialog_is_hareware_no_permission_tip),
                              getString(R.string.dialog_i_know),
                              new View.OnClickListener() {
                                  @Override
                                  public void onClick(View v) {
                                      dialog.dismiss();
                                  }
                              });
                dialog.show();
            } else {
                flag = true;
            }
        } else {
            final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
            dialog.config(getString(R.string.warm_prompt),
                          getString(R.string.dialog_is_hareware_exsit_tip),
                          getString(R.string.dialog_i_know),
                          new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                  dialog.dismiss();
                              }
                          });
            dialog.show();
        }
        return flag;
    }

    // 提示该用户下没有红外棒
    @SuppressWarnings("unused")
    private boolean isHongWaiExsit() {
        // Shows the no-IR-stick dialog and returns false in every case.
        boolean flag = false;
        final DpConfirmDialog dialog = new DpConfirmDialog(this, R.style.confirm_dialog);
        dialog.config(getString(R.string.warm_prompt),
                      getString(R.string.dialog_is_ir_exsit_tip),
                      getString(R.string.dialog_i_know),
                      new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              dialog.dismiss();
                          }
                      });
        dialog.show();
        return flag;
    }

    @Override
    public void finish() {
        super.finish();
        // Putting the close animation inside finish applies it to every way this screen closes,
        // including onHelp and onClickClose.
        overridePendingTransition(0, R.anim.activity_close);
    }

    private void getDeviceId(String type, String otherType) {
        // The fields must be set before the request because the reply carries only the uid;
        // onApiSuccess reads type and otherType from here.
        this.type = type;
        this.otherType = otherType;
        ac.api.getQuipmentid(this);
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        // Only OK replies are handled; for failures this class adds nothing beyond the base
        // handling.
        if (res.isOK()) {
            // Set on every OK reply, whatever the tag, before the tag is examined.
            Constant.ADDSTYLE = addstyle;
            if ("getQuipmentid".equals(tag)) {
                DpQuipmentid mDpQuipmentid = (DpQuipmentid) res;
                equipment_no = mDpQuipmentid.getUid();
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                bundle.putString("otherType", otherType);
                bundle.putString("equipment_no", equipment_no);
                // The bundle is built for every type but goes unused on the ir and jack path,
                // where addDevice reads the fields instead.
                bundle.putString("addstyle", Constant.ADDSTYLE);
                // Routing: ir and jack go to the edit screen, juku_camera to the camera add flow,
                // yikangmaoyan to the peephole add screen, player to the player add screen, and
                // every other type, sensors included, to the search screen.
                if (("ir".equals(type)) || ("jack".equals(type))) {
                    addDevice();
                } else if ("juku_camera".equals(type)) {
                    DpUIHelper.jump(this, AddVstcOneActivity.class, bundle);
                } else if ("yikangmaoyan".equals(type)) {
                    DpUIHelper.jump(this, DpAddMaoYanActivity.class, bundle);
                } else if ("player".equals(type)) {
                    DpUIHelper.jump(this, DpPlayerAddActivity.class, bundle);
                } else {
                    DpUIHelper.jump(this, DpSearchEquipmentActivity.class, bundle);
                }
            } else if ("addEquipment".equals(tag)) { // 添加设备直接成功
                // Builds the same equipment as addDevice, except that the id comes from this reply
                // instead of being empty.
                DpAddEquipmentResult mDpAddEquipmentResult = (DpAddEquipmentResult) res;
                DpEquipment mDpEquipment = new DpEquipment();
                mDpEquipment.setEquipment_id(mDpAddEquipmentResult.getEquipment_id());
                mDpEquipment.setEquipment_no(equipment_no);
                mDpEquipment.setTitle(ac.deviceControl.getDefaultNameMap(otherType));
                mDpEquipment.setSubtitle(ac.deviceControl.getDefaultSubTitleMap(otherType));
                mDpEquipment.setIco_num("1");
                mDpEquipment.setType(type);
                mDpEquipment.setRemote(otherType);
                Bundle bundle = new Bundle();
                bundle.putString("type", "addequipment");
                bundle.putSerializable("equipment", mDpEquipment);
                DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000);
                // Marks the shared device data as changed once the edit screen has been launched.
                ac.ischange = true;
            } else if ("getHardwarelist".equals(tag)) { // 硬件列表
                // The list is stored in the shared object before the null and size checks, so
                // later guard calls see this reply.
                ac.hardWares = (DpHardWareList) res;
                if (ac.hardWares != null && ac.hardWares.getContent().size() > 0) {
                    System.out.println("ac.hardware_id::::::::" + ac.hardware_id);
                    // A saved hardware id is matched against the new list; for ids ["a","b"], a
                    // saved "b" selects b, while a saved "c" matches nothing and falls back to
                    // "a".
                    if (!TextUtils.isEmpty(ac.hardware_id)) {
                        ac.currentHardWare = null;
                        for (DpHardWare item : ac.hardWares.getContent()) {
                            if (ac.hardware_id.equals(item.getHardware_id())) {
                                ac.currentHardWare = item;
                                ac.currentHardWare.setChecked(true);
                                // Each selection also saves its number and id, so the choice
                                // persists; break stops at the first match, so with duplicate ids
                                // the earliest entry wins.
                                ac.saveXID(item.getHardware_no());
                                ac.saveHardwareId(item.getHardware_id());
                                break;
                            }
                        }
                        // The fallback runs only while currentHardWare is still null after the
                        // loop. A value held from earlier is dropped when nothing matched.
                        if (ac.currentHardWare == null) {
                            ac.currentHardWare = ac.hardWares.getContent().get(0);
                            ac.currentHardWare.setChecked(true);
                            ac.saveXID(ac.hardWares.getContent().get(0).getHardware_no());
                            ac.saveHardwareId(ac.hardWares.getContent().get(0).getHardware_id());
                        }
                    } else {
                        // With no saved id the first entry becomes current, is checked and is
                        // saved.
                        ac.currentHardWare = ac.hardWares.getContent().get(0);
                        ac.currentHardWare.setChecked(true);
                        ac.saveXID(ac.hardWares.getContent().get(0).getHardware_no());
                        ac.saveHardwareId(ac.hardWares.getContent().get(0).getHardware_id());
                    }
                    System.out.println("ac.hardware_id::::::::" + ac.hardware_id + "ac.currentHardWare:::::::"
                            + (ac.currentHardWare == null));
                } else {
                    // An empty or null list clears the saved ids and the current hardware.
                    ac.saveXID("");
                    ac.saveHardwareId("");
                    ac.currentHardWare = null;
                }
            }
        }
    }

    private void addDevice() {
        // The equipment starts with an empty id, icon "1", type and remote from the fields, and a
        // title and subtitle looked up by otherType; the edit screen opens in "addequipment" mode
        // with request code 1000.
        DpEquipment mDpEquipment = new DpEquipment();
        mDpEquipment.setEquipment_id("");
        mDpEquipment.setEquipment_no(equipment_no);
        mDpEquipment.setTitle(ac.deviceControl.getDefaultNameMap(otherType));
        mDpEquipment.setSubtitle(ac.deviceControl.getDefaultSubTitleMap(otherType));
        mDpEquipment.setIco_num("1");
        mDpEquipment.setType(type);
        mDpEquipment.setRemote(otherType);
        Bundle bundle = new Bundle();
        bundle.putString("type", "addequipment");
        bundle.putSerializable("equipment", mDpEquipment);
        DpUIHelper.jumpForResult(_activity, DpEditEquipmentActivty.class, bundle, 1000);
    }

    @Override
    protected void onMaoYanMessage(String jsonMsg) {
        // Runs the base handling first and then shows a fixed toast text.
        super.onMaoYanMessage(jsonMsg);
        DpUIHelper.t(_activity, "chooseDeviceActvity接收");
    }
}
