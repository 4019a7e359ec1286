/*
 * Runs a step-by-step wizard that binds a door-viewer device to the user's account. It sends a
 * login event and shows step fragments one after another in a single container. Fragments report
 * back through calltoReturn with a step tag, and that tag decides which step comes next. The Wi-Fi
 * credentials gathered at step 2 are turned into a QR code at step 3, which travels to step 4 in
 * the shared bundle. Server messages in onMaoYanMessage record bid and uid and acknowledge add
 * requests. The add result then leads either to step 6 or to finish_add, which passes the
 * collected ids to step 7.
 */
package net.tordavan.app.hyw.maoyan;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.eques.icvss.api.ICVSSUserInstance;
import com.eques.icvss.utils.ELog;
import com.smart.common.IMaoYanNameEvent;
import com.smart.common.event.EventCenter;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DpAddMaoYanActivity extends BaseFragmentActivity implements CalltoFragment {
    private DpTopbarView topbar;

    private DpStep1Fragment step1;
    private DpStep2Fragment step2;
    private DpStep3Fragment step3;
    private DpStep4Fragment step4;
    private DpStep5Fragment step5;
    private DpStep6Fragment step6;
    private DpStep7Fragment step7;

    private String ssid;
    private String ssid_pwd;
    public static final String DISTRIBUTE_URL = "thirdparty.ecamzone.cc:8443";
    private String user_name;

    /**
     * Shared across the wizard: step 2's data replaces it, then it gains the QR bitmap and finally
     * the ids handed to step 7.
     */
    private Bundle bundle = new Bundle();

    private ICVSSUserInstance icvss;
    /**
     * Overwritten by each on_addbdy_result; if the message lacks "code", optInt gives 0, which
     * matches no branch below, so the wizard stays where it is.
     */
    private int addBdyCode = 4004;
    private String reqid;
    private String bid;
    private String uid;
    String type;
    String otherType;
    String equipment_no;
    /**
     * Read from the launching intent and forwarded unchanged to step 7 in finish_add.
     */
    private boolean bind = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_maoyan);
        Log.i("tag", "addmaoyan");
        /**
         * 方法定义在下面2个方法中
         */
        initView();
        // initView runs first because it sets icvss, which step handling and message handling
        // later call.
        initFragment();
        Log.i("tag", "初始化Fragment");

        /**
         * 方法定义在下面
         */
        Login();
    }

    /**
     * All seven steps are built up front with this activity as their callback, so the same
     * instances are reused when switching; only step 1 is attached here.
     */
    private void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        registerSocketBroadCast();
        step1 = new DpStep1Fragment(this);
        step2 = new DpStep2Fragment(this);
        step3 = new DpStep3Fragment(this);
        step4 = new DpStep4Fragment(this);
        step5 = new DpStep5Fragment(this);
        step6 = new DpStep6Fragment(this);
        step7 = new DpStep7Fragment(this);


        transaction.add(R.id.add_maoyan_fl, step1).commit();

    }

    /**
     * Hides the current step and adds the target to the same container in one commit, with its
     * arguments set before it is added; nothing happens if either fragment is null.
     */
    private void changeFragment(BaseFragment p_curFrg, BaseFragment p_goalFrg, Bundle b) {
        if (p_goalFrg == null || p_curFrg == null)
            return;

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.hide(p_curFrg);
        transaction.show(p_goalFrg);
        p_goalFrg.setArguments(b);
        transaction.add(R.id.add_maoyan_fl, p_goalFrg);
        transaction.commit();
    }

    private void changeFragment(BaseFragment p_curFrg, BaseFragment p_goalFrg) {
        if (p_goalFrg == null || p_curFrg == null)
            return;

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.hide(p_curFrg);
        transaction.show(p_goalFrg);
        transaction.add(R.id.add_maoyan_fl, p_goalFrg);
        transaction.commit();




    }


    private void initView() {
        bind = getIntent().getBooleanExtra("bind", false);
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        topbar.setTitle(getString(R.string.yk_bind))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this));

        type = getIntent().getStringExtra("type");
        otherType = getIntent().getStringExtra("otherType");
        equipment_no = getIntent().getStringExtra("equipment_no");

        icvss = ICVSSUserModule.getInstance(null).getIcvss();
        Log.i("tag", "bind==" + bind);
        Log.i("tag", "type=====" + type);
        Log.i("tag", "othertype=====" + otherType);
        Log.i("tag", "equipment_no=====" + equipment_no);

    }

    @Override
    public void calltoReturn(int tag) {
        if (tag == 1) {
            changeFragment(step1, step2);
        }
        if (tag == 2) {
            Log.i("step2", "这里啊");
            bundle = step2.getDate();
            ssid = bundle.getString("ssid");
            ssid_pwd = bundle.getString("ssid_pwd");
            Log.i("tag", "ssid=======" + ssid);
            // Only whether the password is present is logged, never its value.
            Log.i("tag", "ssid_pwd=======" + (ssid_pwd == null ? "null" : "***"));
            changeFragment(step2, step3);


        }
        if (tag == 3) {
            // Relies on tag 2 having filled ssid and ssid_pwd and on Login having set user_name; a
            // null result is reported by getBitmap.
            Bitmap bitmap = icvss.equesCreateQrcode(ssid, ssid_pwd, "YOUR_EQUES_APP_KEY", user_name, 5, 230);
            changeFragment(step3, step4, getBitmap(bundle, bitmap));
        }

        if (tag == 4) {
            changeFragment(step4, step5);

        }

        if (tag == 6) {
            finish();

        }

        if (tag == 7) {
            finish_add();
        }
    }

    /**
     * Reached from tag 7 and from result codes 4407 and 4000; it refreshes the device list, stores
     * the ids and flags in the shared bundle, and replaces step 5 with step 7.
     */
    private void finish_add() {
        icvss.equesGetDeviceList();
        bundle.putString("bid", bid);
        bundle.putString("uid", uid);
        bundle.putString("type", type);
        bundle.putString("otherType", otherType);
        bundle.putString("equipment_no", equipment_no);
        bundle.putBoolean("bind", bind);

        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.remove(step5);
        transaction.show(step7);
        step7.setArguments(bundle);
        transaction.add(R.id.add_maoyan_fl, step7);
        transaction.commit();
    }


    /**
     * When there is no bitmap, a toast is shown and the bundle comes back without a "bitmap" key,
     * so step 4 still opens.
     */
    private Bundle getBitmap(Bundle b, Bitmap bm) {
        if (bm == null) {
            DpUIHelper.t(this, "获取不了二维码");
        } else {

            b.putParcelable("bitmap", bm);
        }
        return b;
    }


    private void Login() {
        // The same name form, xid plus "306", is sent on hang-up in the call screen; the loading
        // dialog stays up until the first server message arrives.
        user_name = ac.xid + "306";
        Log.i("tag", "登录==");
        EventCenter.notifyEvent(IMaoYanNameEvent.class, 1, user_name);
        showLoadingDlg();
    }

    @Override
    protected void onMaoYanMessage(String msg) {

        super.onMaoYanMessage(msg);
        Log.i("zzz", "DpAddMaoYan接收");
        // Any message at all dismisses the loading dialog, whatever its method.
        hideLoadingDlg();
        try {
            JSONObject json = new JSONObject(msg);
            // optString returns an empty string when "method" is missing, so the equals checks
            // below cannot throw.
            String method = json.optString("method");
            hideLoadingDlg();
            if ("login".equals(method)) {
                int code = json.optInt("code");
                ELog.e("tag.DpAddMY", "code: ", code);
            }


            /**
             * 接收到改变状态的返回值
             */
            if (method.equals("devst")) {
                bid = json.optString("bid", null);
                uid = json.optString("uid", null);
                Log.i("tag", "改变状态");

                Log.i("tag", "uid======" + uid);
            }
			/**
			 * 接收App扫描门铃返回的消息
			 */
            if (method.equals("on_addbdy_req")) {
                reqid = json.optString("reqid", null);
                bid = json.optString("bid", null);

                Log.i("tag", "reqid========" + reqid);
                Log.i("tag", "bid========" + bid);
                // Each incoming add request is accepted at once with its own reqid.
                icvss.equesAckAddResponse(reqid, 1);
            }


			/**
			 * 用来判断网关是否控制成功的代码
			 */

            if (method.equals("on_addbdy_result")) {
                reqid = json.optString("reqid", null);
                addBdyCode = json.optInt("code");
                // Only the first entry of "onlines" is read; if the array or entry is missing, bid
                // and uid keep whatever earlier messages set.
                JSONArray devs = json.optJSONArray("onlines");
                if (devs != null) {

                    JSONObject jobj = devs.optJSONObject(0);
                    if (jobj != null) {
                        bid = jobj.optString("bid", null);
                        uid = jobj.optString("uid", null);
                        if (bid != null && uid != null) {
                            Log.i("tag", "uid: " + uid + "\t bid: " + bid);
                        }
                    }
                }
                Log.i("tag", "uid====result====" + uid);


                // Codes 4004, 4002 and 4412 show a toast and move from step 5 to step 6; 4407 and
                // 4000 complete the add; any other code leaves the screen unchanged.
                if (addBdyCode == 4004) {
                    DpUIHelper.t(_activity, "未收到绑定请求");
                    changeFragment(step5, step6);
                } else if (addBdyCode == 4407) {
                    Log.i("tag", "设备已添加");
                    finish_add();

                } else if (addBdyCode == 4002) {
                    DpUIHelper.t(_activity, "请求超时");
                    Log.i("tag", "请求超时");
                    changeFragment(step5, step6);

                } else if (addBdyCode == 4412) {
                    DpUIHelper.t(_activity, "用户或设备不存在");
                    changeFragment(step5, step6);

                } else if (addBdyCode == 4000) {
                    Log.i("tag", "设备绑定成功");

                    finish_add();
                }

            }
        } catch (JSONException e) {
            // A malformed message is only printed, and any state set before the error is kept.
            e.printStackTrace();
        }

    }


}
