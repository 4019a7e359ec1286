/*
 * Main screen that shows a two-page pager (a device page and a user-center page) under one top
 * bar, and a footer whose tab changes switch both the page and the top bar layout. onCreate sets
 * the locale, wires the views, builds the pages and requests the hardware list. The
 * "getHardwarelist" result in onApiSuccess picks the current host, stores its number and id
 * through ac, rebuilds the dimmed host-picker list and reloads the user center. The flag
 * ac.ischange, set by events and by other screens, makes onRestart refresh the device page and
 * onResume request the list again. Two receivers write locale and connectivity changes into ac.
 */
package net.tordavan.app.hyw.ui.main;

import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushManager;
import com.eques.icvss.api.ICVSSUserInstance;
import com.midian.UMengUtils.UMengShareUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.DpAnimatorAdapter;
import net.tordavan.app.hyw.adapter.PagerTabAdapter;
import net.tordavan.app.hyw.api.ApiCallback;
import net.tordavan.app.hyw.api.HostReceiveBroadCast;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.app.DpAppManager;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.base.BaseListAdapter;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpHardWareList;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.events.DpMainEvent;
import net.tordavan.app.hyw.events.LoadEmptyEvent;
import net.tordavan.app.hyw.events.UpdateSceneEvent;
import net.tordavan.app.hyw.maoyan.DbAdapter;
import net.tordavan.app.hyw.maoyan.ICVSSUserModule;
import net.tordavan.app.hyw.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.hyw.maoyan.MaoyanInfo;
import net.tordavan.app.hyw.mvp.view.AllEquipmentFragmentView;
import net.tordavan.app.hyw.mvp.view.AllEquipmentMvpFragment;
import net.tordavan.app.hyw.mvp.view.AreaEquipmentFragmentView;
import net.tordavan.app.hyw.ui.devices.DpChooseDeviceActivity;
import net.tordavan.app.hyw.ui.user.DpDeviceShareActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.version.VersionUpdateUtil;
import net.tordavan.app.hyw.view.DpHardWareTpl;
import net.tordavan.app.hyw.widget.DpDimedView;
import net.tordavan.app.hyw.widget.DpMainFooterView;
import net.tordavan.app.hyw.widget.DpTopbarView;
import net.tordavan.app.hyw.widget.DpViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页面，包含两个tab和一个顶栏
 */
public class DpMain extends BaseFragmentActivity implements AllEquipmentFragmentView.OnFragmentInteractionListener,
        AreaEquipmentFragmentView.OnFragmentInteractionListener,
        DpMainFooterView.onTabChangeListener, DpDimedView.OpenCloseListener, FragmentListener,
        AllEquipmentFragment.OnFragmentInteractionListener, AllEquipmentMvpFragment.OnFragmentInteractionListener {
    private static final String TAG = "DpMain";
    /**
     * 顶栏
     */
    private DpTopbarView topbar;
    /**
     * Time of the last back press that showed the exit tip. It starts at 0, so the first press
     * always shows the tip; a second press within 2000 ms exits.
     */
    private long exitTime;
    public static final String DISTRIBUTE_URL = "thirdparty.ecamzone.cc:8443";
    VersionUpdateUtil mVersionUpdateUtil;
    /**
     * 视图分页器
     */
    private DpViewPager pager;
    /**
     * 底部栏
     */
    private DpMainFooterView footer;
    /**
     * Stays null until initDimView runs after a hardware-list result or a titled DpMainEvent,
     * which is why the title click and back key check it for null.
     */
    private DpDimedView dimedView;

    private DpUserCenterFragment userCenterFragment;
    /**
     * First pager page. It is refreshed after host changes only when isAdded() is true, so a
     * refresh before it is attached is skipped.
     */
    private DpEquipmentFragmentfordrap equipmentFragment;
    /**
     * fragment列表资源
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * fragment对应的标题列表
     */
    private ArrayList<String> titles = new ArrayList<String>();

    /**
     * Built in initDimView; updateDimView relies on initDimView having run first.
     */
    private BaseListAdapter dimViewAdapter;

    private String user_name;

    private String uid;

    private String bid;

    private Handler mhandle;

    private ICVSSUserInstance icvss;

    /**
     * Set by callBack tag 1 and cleared by tag 2 after the eques user logout.
     */
    private boolean hasmaoyan;

    /**
     * 广播接收者，用于系统语言变化时切换语言
     */
    private MyReceiver receiver;
    /**
     * Locale-change filter. The receiver is registered with it in every onResume and unregistered
     * in every onPause, so the two calls stay paired.
     */
    private IntentFilter filter;

    private HashMap<String, String> maoyanMap = new HashMap<String, String>();
    private MaoyanInfo maoyanInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // updateLanguage runs before setContentView so the layout and strings inflated next
        // resolve against the chosen locale.
        super.onCreate(savedInstanceState);
        // 这里的locale应该是从sp中获取的
        updateLanguage(ac.getLanguage());
        Log.i("kkk", "初始化语言==" + ac.getLanguage());

        setContentView(R.layout.dp_activity_main);

        ac.mHome = this;
        topbar = (DpTopbarView) findViewById(R.id.topbar);
        // Page 0 is shown first, so the top bar starts in its host layout with logo, share and add
        // buttons.
        showTopbar1();
        icvss = ICVSSUserModule.getInstance(null).getIcvss();
        fragmentManager = getFragmentManager();
        pager = (DpViewPager) findViewById(R.id.pager);
        footer = (DpMainFooterView) findViewById(R.id.footer);
        footer.setOnTabChangeListener(this);
        // The pages must exist before the list request, because its result reads
        // pager.getCurrentItem() and calls userCenterFragment.loadData().
        initFragment();
        registerSocketBroadCast();
        // The result comes back to this activity's onApiSuccess with tag "getHardwarelist".
        ac.api.getHardwarelist(this);
        receiver = new MyReceiver();
        // Only built here; the locale receiver is registered in onResume.
        filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);

        // 初始化推送
        ac.startPush();

        // 版本更新
        mVersionUpdateUtil = new VersionUpdateUtil(_activity);
        mVersionUpdateUtil.BDCheckUpdate();
        // 获取屏幕的尺寸
        getScreenData();

        //注册监听网络状态的广播
        IntentFilter mFilter = new IntentFilter();
        // The connectivity receiver is registered once per creation and unregistered in onDestroy,
        // unlike the locale receiver, which follows resume and pause.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myNetReceiver, mFilter);
        // Needed for the @Subscribe handlers eventHostTitle and eventHost; the matching unregister
        // is in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Stores the default display size in pixels into ac.screen_width and ac.screen_height.
     * Display.getSize may exclude system decoration such as a navigation bar.
     */
    private void getScreenData() {
        Point point = new Point();
        WindowManager windowManager =getWindowManager();
        Display  display = windowManager.getDefaultDisplay();
        display.getSize(point);

        ac.screen_height = point.y;
        ac.screen_width = point.x;
    }

    /**
     * Changes the Configuration object returned by getResources() and pushes it back with
     * updateConfiguration. Only resources looked up afterwards see the new locale; views already
     * inflated keep their text.
     */
    public void updateLanguage(Locale locale) {
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
    }

    /**
     * Builds exactly two pages, titled "0" and "1". Swiping is turned off, so pages change only
     * through onTabChange. An offscreen limit of size-1 = 1 keeps both fragments alive, so the
     * user center can be reloaded while page 0 is showing.
     */
    private void initFragment() {
        for (int i = 0; i < 2; i++) {
            titles.add("" + i);
        }
        allEquipmentMvpFragment = new AllEquipmentMvpFragment();
        equipmentFragment = new DpEquipmentFragmentfordrap();
        userCenterFragment = new DpUserCenterFragment();
        fragments.add(equipmentFragment);
        fragments.add(userCenterFragment);
        pager.setPagingEnabled(false);
        pager.setOffscreenPageLimit(fragments.size() - 1);
        pager.setAdapter(new PagerTabAdapter(fm, titles, fragments));
    }

    /**
     * Jumps to the page without animation. Index 0 restores the host top bar and 1 shows the
     * person-center title; any other index only moves the pager.
     */
    @Override
    public void onTabChange(int index) {
        pager.setCurrentItem(index, false);
        switch (index) {
            case 0:
                showTopbar1();
                break;
            case 1:
                showTopbar3();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from a screen that changed something (ischange): the host's devices, areas and scenes again.
        if (ac.ischange && equipmentFragment.isAdded()) equipmentFragment.refresh();
    }

    /**
     * Runs after onRestart when returning. onRestart refreshes the device page while ac.ischange
     * is still true; this method then clears the flag and requests the hardware list again.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause.
        registerReceiver(receiver, filter);

        // 判断是否开启了权限进行消息推送
        if (!PushManager.isPushEnabled(this)) {
            DpUIHelper.t(this._activity, getString(R.string.push_tips));
        }

        if (ac.ischange) {
            System.out.println("onResume");
            LogUtils.i("onResume1");
            ac.ischange = false;
            ac.api.getHardwarelist(this);
        }

        if (JPushInterface.isPushStopped(_activity)) {
            JPushInterface.resumePush(_activity);
        }
        Log.i("DpMain", "ssd====");
        if (hasmaoyan) {
        }
        // When ac.isAccess() is false, the host title and arrow are cleared, the user center
        // reloads and LoadEmptyEvent("unload") is posted.
        if (!ac.isAccess()) {
            topbar.setHostTitle("");
            changeTitleState(0);
            userCenterFragment.loadData();
            EventBus.getDefault().post(new LoadEmptyEvent("unload"));
        }
    }

    /**
     * Rebuilds the bar from recovery() with logo, share and add buttons. Tapping the title toggles
     * the host picker only when the list is non-empty, ac.isAccess() is true and the picker
     * exists.
     */
    public void showTopbar1() {
        topbar.recovery().setTitle("").setTitleImage(R.drawable.logo)
                .setLeftImageButton(R.drawable.dp_ic_share, leftMenuClickListener)
                .setRightImageButton(R.drawable.dp_ic_add, rightMenuClickListener).getLine_iv().setVisibility(View.VISIBLE);
        topbar.setHostTitleVisible();
        changeTitleState(0);
        topbar.getTitleLl().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ac.hardWares != null && ac.hardWares.getContent().size() != 0 && ac.isAccess()) {
                    if (null != dimedView) {
                        if (dimedView.isShowing()) {
                            dimedView.close();
                        } else {
                            dimedView.show();
                        }
                    }
                }
            }
        });
    }

    private void showTopbar2() {
        topbar.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the bar from recovery() with only the person-center title.
     */
    public void showTopbar3() {
        topbar.recovery().setTitle(getResources().getString(R.string.person_center));
    }

    /**
     * 左侧按钮点击动作
     */
    private View.OnClickListener leftMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ac.isRequireLoginWithDialog(_activity)) {
                Intent intent = new Intent(DpMain.this, DpDeviceShareActivity.class);
                intent.putExtra("type", true);
                startActivity(intent);
            }
        }
    };

    /**
     * 右侧按钮点击动作
     */
    private View.OnClickListener rightMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ac.isRequireLogin(_activity)) {
                final ImageButton ib = topbar.getRight_ib();
                final ObjectAnimator animator = ObjectAnimator.ofFloat(ib, "rotation", 0.0F, 135.0F);
                animator.setDuration(500);
                animator.addListener(new DpAnimatorAdapter() {
                    @Override
                    public void onAnimationStart(Animator arg0) {
                        DpUIHelper.jumpForResult(_activity, DpChooseDeviceActivity.class, 1000);
                        _activity.overridePendingTransition(R.anim.activity_open, 0);
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        ViewHelper.setRotation(ib, 0.0F);
                    }
                });
                animator.start();
            }
        }
    };

    /**
     * When ac.isAccess() is true, fetches the equipment list. For each "juku_maoyan" device it
     * takes the text after the last comma of getRemote() and replaces "-" with "_2d", so "x,ab-12"
     * gives "ab_2d12". Remotes without a comma are skipped. The LinkedHashSet drops repeats and
     * keeps first-seen order.
     */
    public void setJpushDeviceID() {
        if (ac.isAccess()) {
            ac.api.getMyEquipmentlist(new ApiCallback() {
                @Override
                public void onApiStart(String tag) {
                }

                @Override
                public void onApiSuccess(DpResult res, String tag) {
                    Log.i("xxx", "DpMain接收onApiSuccess,tag==" + tag);
                    // Only the "getMyEquipmentlist" tag is handled. A non-OK result goes to
                    // ac.handleErrorCode, and transport failures are ignored.
                    if (tag.equals("getMyEquipmentlist")) {
                        if (res.isOK()) {
                            System.err.println("res.isOK()");
                            DpHardWareList mDpHardWareList = (DpHardWareList) res;
                            Set<String> tagSet = new LinkedHashSet<String>();
                            for (DpHardWare mDpHardWare : mDpHardWareList.getContent()) {
                                for (DpEquipment mDpEquipment : mDpHardWare.getEquipments()) {
                                    if (mDpEquipment.getType().equals("juku_maoyan")) {
                                        System.err.println("remote===>" + mDpEquipment.getRemote());
                                        int i = mDpEquipment.getRemote().lastIndexOf(",");
                                        if (i != -1) {
                                            String id = mDpEquipment.getRemote().substring(i + 1);

                                            System.err.println("id===>" + id);
                                            tagSet.add(id.replace("-", "_2d"));
                                        }

                                    }
                                }
                            }
                            setTags(tagSet);
                        } else {
                            ac.handleErrorCode(_activity, res.error_code);
                        }
                    }
                }

                @Override
                public void onApiLoading(long total, long current, String tag) {
                }

                @Override
                public void onApiFailure(Throwable e, int errorNo, String strMsg, String tag) {
                }

                @Override
                public void onParseError(String tag) {
                }
            });
        }

    }

    /**
     * Resumes JPush if it reports stopped. Any exception is printed and swallowed, so a failure
     * here never reaches the list callback.
     */
    private void setTags(Set<String> tagSet) {
        try {
            if (JPushInterface.isPushStopped(_activity)) {
                JPushInterface.resumePush(_activity);
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 处理 anfang_update 与 getHardwarelist 的返回结果
     *
     * @param res
     * @param tag
     */
    @Override
    public void onApiSuccess(DpResult res, String tag) {
        // super runs first for both tags; a null result skips all handling below.
        super.onApiSuccess(res, tag);
        if (res != null) {
            Log.i("xxx", "DpMain接收onApiSuccess,tag==" + tag + " error_code:" + res.error_code);
            // A successful "anfang_update" hides the control tip dialog and broadcasts
            // HOST_BROADCAST_ACTION carrying Constant.FLAG under ANFANG_UPDATE.
            if (res.isOK() && "anfang_update".equals(tag)) {
                hideControlTipDlg();
                Intent intent = new Intent(HostReceiveBroadCast.HOST_BROADCAST_ACTION);
                intent.putExtra(HostReceiveBroadCast.ANFANG_UPDATE, Constant.FLAG);
                sendBroadcast(intent);
                Log.i("aaa", "Constant.FLAG===" + Constant.FLAG);
            }
            // On a successful hardware list, the current host is the entry whose id matches the
            // saved hardware_id. If none matches, the first entry is
            // used. That host's number and id are saved and its title is shown.
            if (res.isOK() && "getHardwarelist".equals(tag)) {

                ac.hardWares = (DpHardWareList) res;
                if (ac.hardWares != null && ac.hardWares.getContent().size() > 0) {
                    Log.i("title", "api,getHardwarelist,ac.hardWares != null,changeTitleState(0);");
                    // On page 1 the person-center title is kept; otherwise the arrow is redrawn
                    // for the new host count.
                    if (this.pager.getCurrentItem() == 1) {
                        Log.i("title", "api,pager.getCurrentItem()==2,ac.hardWares != null,changeTitleState(2);");
                        showTopbar3();
                    } else {
                        changeTitleState(0);
                    }
                    MaoYanPushTagsManager.getInstance(this).clearTagOfHardWareList(this, ac.hardWares.getContent());

                    // Each branch marks only the chosen entry with setChecked(true). The loop
                    // stops at the first id match. Of the three branches, only the one with no
                    // saved id also refreshes the device page here.
                    if (!TextUtils.isEmpty(ac.hardware_id)) {
                        ac.currentHardWare = null;
                        for (DpHardWare item : ac.hardWares.getContent()) {
                            if (ac.hardware_id.equals(item.getHardware_id())) {
                                ac.currentHardWare = item;
                                ac.currentHardWare.setChecked(true);
                                ac.saveXID(item.getHardware_no());
                                ac.saveHardwareId(item.getHardware_id());
                                ac.setIs_host(item);
                                topbar.setHostTitle(ac.currentHardWare.getTitle());
                                break;
                            }
                        }
                        if (ac.currentHardWare == null) {
                            ac.currentHardWare = ac.hardWares.getContent().get(0);
                            ac.currentHardWare.setChecked(true);
                            ac.saveXID(ac.hardWares.getContent().get(0).getHardware_no());
                            ac.saveHardwareId(ac.hardWares.getContent().get(0).getHardware_id());
                            ac.setIs_host(ac.hardWares.getContent().get(0));
                            topbar.setHostTitle(ac.currentHardWare.getTitle());
                        }
                    } else {
                        ac.currentHardWare = ac.hardWares.getContent().get(0);
                        ac.currentHardWare.setChecked(true);
                        ac.saveXID(ac.hardWares.getContent().get(0).getHardware_no());
                        ac.saveHardwareId(ac.hardWares.getContent().get(0).getHardware_id());
                        ac.setIs_host(ac.hardWares.getContent().get(0));
                        topbar.setHostTitle(ac.currentHardWare.getTitle());
                        // No host was chosen before (e.g. just logged in): load this host's devices.
                        if (equipmentFragment.isAdded()) equipmentFragment.refresh();
                    }

                } else {
                    // An empty list posts LoadEmptyEvent("load") and resets the saved number and
                    // id to "" and the current host to null.
                    EventBus.getDefault().post(new LoadEmptyEvent("load"));
                    ac.saveXID("");
                    ac.saveHardwareId("");
                    ac.currentHardWare = null;
                    ac.setIs_host(null);
                    topbar.setHostTitle("");
                    Log.i("title", "api,getHardwarelist,ac.hardWares == null");
                    if (this.pager.getCurrentItem() == 1) {
                        Log.i("title", "api,pager.getCurrentItem()==2,ac.hardWares == null,changeTitleState(2);");
                        showTopbar3();
                    }
                }
                // Runs for both empty and non-empty lists, so the picker always matches the latest
                // ac.hardWares, and the user center reloads after each list.
                initDimView();
                userCenterFragment.loadData();
                Log.i("lkj", "DpMain,ac.ishost=" + ac.is_host());

            }

        }
    }

    @Override
    public void onApiFailure(Throwable t, int errorNo,
                             String strMsg, String tag) {
        super.onApiFailure(t, errorNo, strMsg, tag);
    }

    /**
     * Looks up the picker view and gives it a new adapter over ac.hardWares.getContent(), using
     * DpHardWareTpl rows, so ac.hardWares must be set first. The runnable passed to the adapter
     * closes the picker and refreshes the device page.
     */
    private void initDimView() {
        dimedView = (DpDimedView) findViewById(R.id.dimView);
        dimedView.setOpenCloseListener(this);
        dimViewAdapter = new BaseListAdapter<DpHardWare>(dimedView.getListView(), this, ac.hardWares.getContent(), DpHardWareTpl.class, null);
        dimViewAdapter.setRunnable(new Runnable() {
            @Override
            public void run() {
                dimedView.close();
                if (equipmentFragment.isAdded())
                    equipmentFragment.refresh();

            }
        });
        dimedView.setAdapter(dimViewAdapter);
    }

    public void updateDimView() {
        dimViewAdapter.notifyDataSetChanged();
    }

    /**
     * Picker callback: while the list is open, the title shows the up arrow.
     */
    @Override
    public void open() {
        changeTitleState(1);
    }

    /**
     * Picker callback: page 1 gets its person-center title back; otherwise the down arrow returns.
     */
    @Override
    public void close() {
        if (this.pager.getCurrentItem() == 1) {
            Log.i("title", "api,pager.getCurrentItem()==2,ac.hardWares != null,changeTitleState(2);");
            showTopbar3();
        } else {
            changeTitleState(0);
        }
    }

    /**
     * State 0 shows a down arrow, 1 an up arrow, and any other value no arrow. Arrows appear only
     * when there is more than one host and ac.isAccess() is true, so with 0 or 1 host the state is
     * ignored and no arrow is shown.
     */
    private void changeTitleState(final int state) {
        final TextView titleTv = topbar.getTitle_tv();
        if (ac.hardWares != null && ac.hardWares.getContent().size() > 1 && ac.isAccess()) {
            titleTv.setCompoundDrawablePadding(10);
            Log.i("title", "api,changeTitleState=" + state);
            if (state == 0) {
                titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.dp_ic_topbar_triangle_down), null);
            } else if (state == 1) {
                titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        getResources().getDrawable(R.drawable.dp_ic_topbar_triangle_up), null);
            } else {
                titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        } else {
            Log.i("title", "api,ac.hardWares == null ,changeTitleState=" + state);
            titleTv.setCompoundDrawablePadding(10);
            titleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    public DpTopbarView getTopbar() {
        return topbar;
    }

    /**
     * Back first closes an open picker. Otherwise, a press at t=0 shows the tip, a press at t=1500
     * ms finishes and exits the app, and a press at t=2500 ms shows the tip again and resets the
     * timer. Back presses are always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != dimedView && dimedView.isShowing()) {
                dimedView.close();
                hideLoadingDlg();
            } else if ((System.currentTimeMillis() - exitTime) > 2000) {
                DpUIHelper.t(this, getResources().getString(R.string.exit_program_tip));
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                DpAppManager.getAppManager().appExit(this);
            }
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * Forwards every result, including request 1000 from the chooser, to the device page and to
     * the UMeng share helper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (equipmentFragment != null) {
            equipmentFragment.onActivityResult(requestCode, resultCode, data);
        }
        UMengShareUtil.getInstance(this._activity).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The two checks are independent. Tag 2 clears hasmaoyan only when an eques instance exists,
     * and other tags are ignored.
     */
    @Override
    public void callBack(int tag) {
        if (tag == 1) {
            hasmaoyan = true;
        }
        if (tag == 2 && icvss != null) {
            icvss.equesUserLogOut();
            hasmaoyan = false;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registerReceiver call in onResume.
        if (receiver != null) unregisterReceiver(receiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        System.err.println("====>START onDestroy()");
        //取消注册监听网络状态的广播
        if (myNetReceiver != null) unregisterReceiver(myNetReceiver);
        System.err.println("====>END onDestroy()");
        EventBus.getDefault().unregister(this);
    }

    public void sethandle(Handler mAppHandle) {
        mhandle = mAppHandle;
    }

    /**
     * Logs each MaoyanInfo row returned by DbAdapter.checkDatabase, then the row count.
     */
    public void getdbData() {
        DbAdapter dbAdapter = new DbAdapter(this, null);
        List<MaoyanInfo> info = dbAdapter.checkDatabase();
        for(MaoyanInfo in: info){
            Log.i("DpMain","猫眼数据库信息==="+in.toString());
        }
        Log.i("DpMain","数据库的长度==="+info.size());
    }

    /**
     * A non-null title rebuilds the picker, clears the host title and reloads the user center. A
     * null title shows ac.currentHardWare's title, so that field must be set. It then sets
     * ac.ischange and calls onResume directly, which clears the flag and requests the list again.
     */
    @Subscribe
    public void eventHostTitle(DpMainEvent dpMainEvent) {
        if (dpMainEvent.getTitle() != null) {
            initDimView();
            changeTitleState(0);
            topbar.setHostTitle("");
            hideLoadingDlg();
            userCenterFragment.loadData();
        } else {
            topbar.setHostTitle(ac.currentHardWare.getTitle());

            ac.ischange = true;
            onResume();
        }
    }

    @Subscribe
    public void eventHost(UpdateSceneEvent updateSceneEvent) {
        // A scene changed on another screen: onRestart and onResume reload when DpMain comes back.
        ac.ischange = true;
    }

    /**
     * 当网络状态发生变化的时候回调本接口
     */
    private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                if (netInfo != null && netInfo.isAvailable()) {
                    netInfo.getTypeName();
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        //WiFi网络
                        ac.deviceControl.isNotWifi = false;
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                        //有线网络
                        ac.deviceControl.isNotWifi = false;
                    } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        //移动网络
                        ac.deviceControl.isNotWifi = false;
                    }
                } else {
                    //当前网络已断开
                    ac.deviceControl.isNotWifi = true;
                }
            }
        }
    };

    /**
     * Stores the new default locale string, such as "en_US", through ac.setLanguage. The resources
     * are not updated here; onCreate applies ac.getLanguage() the next time it runs.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                Log.i("kkk", "sys : " + Locale.getDefault().toString());
                ac.setLanguage(Locale.getDefault().toString());
            }
        }
    }

    private AllEquipmentMvpFragment allEquipmentMvpFragment;
    private FragmentManager fragmentManager;
}
