package net.tordavan.app.hyw.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smart.common.IMaoYanNameEvent;
import com.smart.common.event.EventCenter;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.DpSceneAdapter;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.api.command.ResultObj;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.bean.DpArea;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHaradWareVersion;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.bean.DpHost;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.events.AddAreaEvent;
import net.tordavan.app.hyw.events.DpMainEvent;
import net.tordavan.app.hyw.events.LoadEmptyEvent;
import net.tordavan.app.hyw.maoyan.MaoYanPushTagsManager;
import net.tordavan.app.hyw.mvp.presenter.AllEquipmentPresenter;
import net.tordavan.app.hyw.mvp.presenter.AllEquipmentPresenterImpl;
import net.tordavan.app.hyw.mvp.view.AllEquipmentView;
import net.tordavan.app.hyw.ui.addArea.DpAddAreaActivity;
import net.tordavan.app.hyw.ui.common.UpdateGateWayActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.FDDataUtils;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.DpConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DpEquipmentFragmentfordrap extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewPager.OnPageChangeListener, AllEquipmentView {
    private LinearLayout load_empty_ll;
    private LinearLayout load_empty_equipment_ll;
    private LinearLayout host_tab;
    private TextView addarea;
    private ImageView linearea;

    private ContentPagerAdapter contentAdapter;
    private ViewPager mContentVp;
    private AllEquipmentFragment allEquipmentFragment;
    private TabLayout mTabTl;
    private RecyclerView recyclerView;
    private DpSceneAdapter sceneAdapter;

    @BindView(R.id.scene_tips_ll)
    LinearLayout sceneTipsLl;
    private LinearLayout secene_ll;
    private AllEquipmentPresenter mPresenter;
    Unbinder unbinder;
    private ArrayList<String> tabIndicators = new ArrayList<>();
    private ArrayList<Fragment> tabFragments = new ArrayList<>();
    private ArrayList<DpEquipment> alllist = new ArrayList<>();
    ArrayList<DpEquipment> scencelist = new ArrayList<>();
    ArrayList<DpEquipment> scencelistAll = new ArrayList<>();
    private boolean hasEquipment;
    private boolean haspression = false;
    private boolean isHost = false;
    View footerView;
    private String TAG = "DpEquipmentFragmentfordrap";
    ArrayList<DpArea> areaList = new ArrayList<>();
    private AreaFragment areaFragment;
    private boolean SHOWDIALOG = false;
    private String original_net = "";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    private View initView(LayoutInflater inflater) {
        footerView = inflater.inflate(R.layout.dp_drapsort_listview, null);
        registerSocketBroadCast();
        mPresenter = new AllEquipmentPresenterImpl(this);
        recyclerView = (RecyclerView) footerView.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        sceneAdapter = new DpSceneAdapter(_activity, scencelist, haspression);
        recyclerView.setAdapter(sceneAdapter);
        Log.i("testHardware", "DpEquipmentFragmentfordrap onCreateView");

        // The loading dialog is opened only while attached. It is closed by setDate, by the error
        // paths in onApiSuccess, or by refresh when there is no hardware_id.
        if (isAdded()) {
            _activity.showLoadingDlg();
        }

        mTabTl = (TabLayout) footerView.findViewById(R.id.tl_tab);
        mContentVp = (ViewPager) footerView.findViewById(R.id.vp_content);
        load_empty_ll = (LinearLayout) footerView.findViewById(R.id.load_empty_ll);
        load_empty_equipment_ll = (LinearLayout) footerView.findViewById(R.id.load_empty_equipment_ll);
        host_tab = (LinearLayout) footerView.findViewById(R.id.host_tab);
        addarea = (TextView) footerView.findViewById(R.id.addarea);
        linearea = (ImageView) footerView.findViewById(R.id.linearea);
        secene_ll = (LinearLayout) footerView.findViewById(R.id.scene_ll);


        addarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("area_id", "new");
                DpUIHelper.jump(_activity, DpAddAreaActivity.class, bundle);
            }
        });

        // EventBus registration happens here and is undone in onDestroyView, so the subscribers
        // below only receive events while a view exists.
        EventBus.getDefault().register(this);
        initTab();
        // Binding must happen before any page is selected, because onPageSelected uses
        // sceneTipsLl.
        unbinder = ButterKnife.bind(this, footerView);
        refresh();
        return footerView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        Log.i("testError", "DpEquipmentFragmentfordrap接收onApiSuccess,tag==" + tag + " error_code:" + res.error_code);
        Log.i("onResponse", "结果：" + res.getStatus());
        // A failed equipment-list request while logged in shows the empty-equipment view instead
        // of the login prompt.
        if (ac.isAccess() && res.isfail() && "getHostEquipmentlist".equals(tag)) {
            _activity.hideLoadingDlg();
            load_empty_equipment_ll.setVisibility(View.VISIBLE);
            load_empty_ll.setVisibility(View.GONE);
        }

        if (res.isOK() && "getHostEquipmentlist".equals(tag)) {
            setDate((DpHost) res);
        }

        if ("getHardwareVersion".equals(tag)) {

            if (res.isOK()) {
                DpHaradWareVersion mDpHaradWareVersion;
                LogUtils.i("isshow:" + SHOWDIALOG + ",original_net:" + original_net + ",ac.xid:" + ac.xid);
                mDpHaradWareVersion = (DpHaradWareVersion) res;
                updateVersion(mDpHaradWareVersion.getContent().getOld_version(), mDpHaradWareVersion.getContent().getVersion());
            } else {
                if (isAdded() && res.error_code.equals("no_record")) {
                    LogUtils.d(res.error_code);
                }
            }
        }

        // An invalid token resets to the logged-out view and posts a DpMainEvent with an empty
        // string. "not_enough_params" is ignored on purpose, and "no_record" is only logged. All
        // other codes go to handleErrorCode, which can run for a successful result as well.
        if (res.error_code.equals("access_token_error")) {
            _activity.hideLoadingDlg();
            ac.handleErrorCode(getActivity(), res.error_code);
            EventBus.getDefault().post(new DpMainEvent(""));
            load_empty_ll.setVisibility(View.VISIBLE);
            load_empty_equipment_ll.setVisibility(View.GONE);
        } else if (res.error_code.equals("not_enough_params")) {

        } else if (res.error_code.equals("no_record")) {
            LogUtils.d(res.error_code);
        } else {
            ac.handleErrorCode(getActivity(), res.error_code);
        }
    }

    private void updateVersion(String curStr, String newStr) {
        int curCode;
        int newCode;
        boolean isUpdate = false;
        // Versions containing either marker skip the comparison entirely, so no update prompt is
        // ever shown for them.
        if (curStr.contains("joyrill") || curStr.contains("TailiXU")) {
            return;
        }


        // Only the last four characters of each version string are compared, as integers. For
        // example, "...0105" against "...0110" gives 105 < 110, so an update is offered. Both
        // strings must be at least four characters long, or substring throws
        // StringIndexOutOfBoundsException.
        curCode = FDDataUtils.getInteger(curStr.substring(curStr.length() - 4, curStr.length()));
        newCode = FDDataUtils.getInteger(newStr.substring(newStr.length() - 4, newStr.length()));
        if (newCode > curCode) {
            isUpdate = true;
        }

        // SHOWDIALOG is set before the isAdded check. If the fragment is detached, only the retry
        // toast appears, and the dialog is not offered again until setDate resets the flag.
        if (isUpdate && !SHOWDIALOG) {
            SHOWDIALOG = true;
            if (isAdded()) {
                DpConfirmDialog.makeTextForUpdateNetDialog(getActivity(), getString(R.string.net_update_tip), getString(R.string.cancel),
                        getString(R.string.update), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), UpdateGateWayActivity.class);
                                intent.putExtra("hardware", ac.currentHardWare);
                                startActivity(intent);
                            }
                        });
            } else {
                DpUIHelper.t(getActivity(), "请重试");
            }
        }
    }

    private void initTab() {
        contentAdapter = new ContentPagerAdapter(getChildFragmentManager());
        mContentVp.setAdapter(contentAdapter);
        mContentVp.setOnPageChangeListener(this);//设置viewpager滑动监听

        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabTl.setTabTextColors(ContextCompat.getColor(getContext(), R.color.dp_black),
                ContextCompat.getColor(getContext(), R.color.dp_green));

        ViewCompat.setElevation(mTabTl, 10);//设置tablayout阴影
        mTabTl.setupWithViewPager(mContentVp);
    }

    /**
     * Tab 0 is always the "全部" page, followed by one page per area in host order. onPageSelected
     * and instantiateItem both rely on this order to map position n to area n - 1.
     */
    private void initContent(DpHost host) {
        tabFragments.clear();
        tabIndicators.clear();
        tabIndicators.add("全部");
        allEquipmentFragment = allEquipmentFragment.newInstance(host, null);
        Log.i(TAG, "allEquipmentFragment==" + allEquipmentFragment.hashCode());
        tabFragments.add(allEquipmentFragment);


        if (host != null) {
            areaList = host.getArea();
            if (areaList.size() != 0) {
                for (DpArea area : areaList) {
                    tabIndicators.add(area.getArea_name());
                }
            }

            ArrayList<DpArea> areaLists = host.getArea();
            for (DpArea area : areaLists) {
                tabFragments.add(areaFragment.newInstance(area));
            }
        }

        if (contentAdapter != null) {
            contentAdapter.notifyDataSetChanged();//全部更新
        }
        if (mTabTl != null) {
            mTabTl.removeAllTabs();
            for (String s : tabIndicators) {
                mTabTl.addTab(mTabTl.newTab().setText(s));
            }
        }
    }

    /** DpMain hands on the results of the device screens the tabs started; the current tab takes them. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mContentVp != null && mContentVp.getCurrentItem() < tabFragments.size()) {
            Fragment page = tabFragments.get(mContentVp.getCurrentItem());
            if (page != null && page.isAdded()) page.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * refresh always hides the pager and empties the lists. The pager reappears only when setDate
     * receives a successful "getHostEquipmentlist" reply. With no hardware_id, no request is sent
     * and the loading dialog is closed.
     */
    public void refresh() {
        Log.i("testHardware", "DpEquipmentFragmentfordrap=====refresh");
        clear();
        tabFragments.clear();
        if (mContentVp != null) {
            mContentVp.setVisibility(View.GONE);
        }
        if (ac == null || TextUtils.isEmpty(ac.hardware_id)) {
            load_empty_equipment_ll.setVisibility(View.GONE);
            _activity.hideLoadingDlg();
            Log.i("testHardware", "ac == null || TextUtils.isEmpty(ac.hardware_id)");
        } else {
            load_empty_equipment_ll.setVisibility(View.GONE);
            Log.i("testHardware", " ac!=null initData()");
            initData();

        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        LogUtils.d("position:" + position);

        // Position 0 restores the full scene list and clears any area binding in the adapter.
        // Other positions filter scencelistAll by the selected area's id.
        if (position == 0) {
            Constant.ISINAREA = false;
            scencelist.clear();
            scencelist.addAll(scencelistAll);
            sceneTipsLl.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            sceneAdapter.setList(scencelist);
            sceneAdapter.clearArea();
            sceneAdapter.notifyDataSetChanged();
        } else {
            Constant.ISINAREA =true;
            ArrayList<DpArea> area = Constant.HOST.getArea();

            scencelist.clear();

            for (DpEquipment dpEquipment : scencelistAll) {
                // A scene matches only when both ids are non-null and equal, so scenes without an
                // area_id appear only on the "全部" tab.
                if (area.get(position - 1).getArea_id() != null && dpEquipment.getArea_id() != null && dpEquipment.getArea_id().equals(area.get(position - 1).getArea_id())) {
                    scencelist.add(dpEquipment);
                    LogUtils.d("area.get(position - 1).getArea_id():"+area.get(position - 1).getArea_id()+
                    "dpEquipment.getArea_id():"+dpEquipment.getArea_id()+"scenelist:"+dpEquipment.toString() );
                }
            }
            sceneAdapter.setList(scencelist);
            sceneAdapter.addScene(haspression, area.get(position - 1).getArea_name(), area.get(position - 1).getArea_id());
            LogUtils.d("scencelist.size():"+scencelist.size());
            // With no scenes in the area, the tip layout replaces the list. The add-scene entry is
            // still passed the area name and id just above.
            if (scencelist.size() == 0) {
                sceneTipsLl.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                sceneTipsLl.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            sceneAdapter.notifyDataSetChanged();

        }
    }

    private void initData() {
        ac.api.getHostEquipmentlist(ac.hardware_id, ac.xid, this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ContentPagerAdapter extends FragmentStatePagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position) != null
                    ? tabFragments.get(position) : null;
        }

        @Override
        public int getCount() {
            // The page count comes from tabIndicators, not tabFragments. initContent keeps both
            // lists the same length: one "全部" entry plus one per area.
            return tabIndicators.size() > 0
                    ? tabIndicators.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position) != null
                    ? tabIndicators.get(position) : "";
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged discard and rebuild every page. This is needed
         * because initContent replaces tabFragments wholesale rather than editing it in place.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        /**
         * FragmentStatePagerAdapter may return a fragment restored from saved state without
         * calling getItem. The area is therefore set again here on every instantiation. Page n (n
         * ≥ 1) maps to Constant.HOST.getArea() index n - 1.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i(TAG, "instantiateItem");

            BaseFragment fragment;
            if (position == 0) {
                fragment = (AllEquipmentFragment) super.instantiateItem(container, position);
            } else {
                fragment = (AreaFragment) super.instantiateItem(container, position);
                ArrayList<DpArea> area = Constant.HOST.getArea();
                ((AreaFragment) fragment).setArea(area.get(position - 1));
            }
            return fragment;
        }
    }

    @Override
    public void showDialog(String msg) {

    }

    @Override
    public void hideDialog() {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void onInitFinished(DpHost dpHost) {

    }

    /**
     * Order matters here. Constant.HOST must be set before initContent and before any page
     * selection, because both read areas from it rather than from the argument.
     */
    public void setDate(DpHost dpHost) {
        LogUtils.e("dphost", "获取json" + " ====res start===\n" + dpHost.toString() + "\n===res end===\n");
        if (mContentVp != null) {
            mContentVp.setVisibility(View.VISIBLE);
        }
        boolean maoyanflag = false;
        _activity.hideLoadingDlg();
        Constant.HOST = dpHost;
        alllist.clear();
        scencelist.clear();
        scencelistAll.clear();
        alllist.addAll(Constant.HOST.getContent());

        // Marks whether the current user is host, using the hardware entry whose id equals
        // ac.hardware_id. notifyAdapter reads this to show host_tab.
        for (DpHardWare hardWare : ac.hardWares.getContent()) {
            if (ac.hardware_id.equals(hardWare.getHardware_id())) {
                ac.setIs_host(hardWare);
            }
        }

        initContent(Constant.HOST);
        hasEquipment = false;

        // hasEquipment becomes true if the list has any item at all, not only scenes. An empty
        // content list therefore leads to the empty-equipment view.
        for (DpEquipment dpEquipment : alllist) {
            if ("scene".equals(dpEquipment.getType())) {
                scencelist.add(dpEquipment);
                scencelistAll.add(dpEquipment);
            }

            if ("yikangmaoyan".equals(dpEquipment.getType())) {
                maoyanflag = true;
            }

            hasEquipment = true;

        }

        // Any item of type "yikangmaoyan" triggers the notify and records ac.xid in
        // Constant.MAOYAN_HARDWARE. Otherwise the push tag for the previously recorded network is
        // cleared.
        if (maoyanflag) {
            EventCenter.notifyEvent(IMaoYanNameEvent.class,
                    1, ac.xid + "306");
            Constant.MAOYAN_HARDWARE = ac.xid;
        } else if (_activity != null) {
            MaoYanPushTagsManager.getInstance(_activity)
                    .clearTagOfNetId(_activity, Constant.MAOYAN_HARDWARE);
        }

        if (ac.currentHardWare != null) {

            if ("1".equals(ac.currentHardWare.getIs_op())) {
                haspression = true;
            } else {
                haspression = false;
            }
        }

        // Reloading the same network (xid unchanged) keeps SHOWDIALOG true, so the update prompt
        // appears at most once per switch to a different network. original_net starts empty, so
        // the first load always allows the prompt.
        if (original_net.equals(ac.xid)) {
            SHOWDIALOG = true;
        } else {
            SHOWDIALOG = false;
        }
        original_net = ac.xid;


        // The version check is only requested for hardware whose is_op is "1". Its reply arrives
        // in onApiSuccess under the tag "getHardwareVersion".
        if (ac.currentHardWare != null && "1".equals(ac.currentHardWare.getIs_op())) {

            ac.api.getHardwareVersion(ac.xid, this);
        }
        notifyAdapter();

    }

    @Override
    public void onRefreshFinished(DpHost dpHost) {

    }

    @Override
    public void onLoadMoreFinished(DpHost dpHost) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the view registers again on every onCreateView
        EventBus.getDefault().unregister(this);
        unbinder.unbind();
    }


    /**
     * The adapter's list is set twice, and it ends up holding scencelistAll. The add-scene entry
     * follows haspression, which setDate derives from is_op.
     */
    public void notifyAdapter() {
        if (recyclerView != null) {
            if (sceneAdapter != null) {
                sceneAdapter.setList(scencelist);
                sceneAdapter.setList(scencelistAll);
                if (haspression) {
                    sceneAdapter.addScene(true);
                } else {
                    sceneAdapter.addScene(false);
                }
                sceneAdapter.notifyDataSetChanged();

            }
            if (ac != null && ac.currentHardWare != null) {
                // The scene strip needs scenes or op permission, plus equipment and access.
                // Without scenes and permission it is hidden. The remaining cases leave its
                // visibility as it was.
                if (scencelist.size() > 0 || "1".equals(ac.currentHardWare.getIs_op())) {
                    if (hasEquipment && ac.isAccess()) {
                        secene_ll.setVisibility(View.VISIBLE);
                    }
                } else {

                    secene_ll.setVisibility(View.GONE);

                }
            }

        }
        if (ac.isAccess() && load_empty_equipment_ll != null) {
            if (hasEquipment) {
                load_empty_equipment_ll.setVisibility(View.GONE);
            } else {
                load_empty_equipment_ll.setVisibility(View.VISIBLE);
            }
        }


        if (ac.currentHardWare != null && ac.isAccess()) {
            Log.i("lkj", TAG + ",ac.ishost=" + ac.is_host());
            if (ac.is_host() && hasEquipment) {
                if (host_tab != null && addarea != null && linearea != null) {
                    host_tab.setVisibility(View.VISIBLE);
                    if ("1".equals(ac.currentHardWare.getIs_op())) {
                        addarea.setVisibility(View.VISIBLE);
                        linearea.setVisibility(View.VISIBLE);

                    } else {
                        addarea.setVisibility(View.GONE);
                        linearea.setVisibility(View.GONE);
                    }
                }
            } else {

                if (host_tab != null) {
                    host_tab.setVisibility(View.GONE);
                }
            }
        }

        // Without access no request is made, so the loading dialog opened in initView is closed
        // here.
        if (!ac.isAccess()) {
            _activity.hideLoadingDlg();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("aaa", "---- resume ---");
        // On every resume, a logged-out state wipes the lists and shows the login-empty view, even
        // if data was loaded earlier.
        if (ac.isAccess()) {
            if (load_empty_ll != null) {
                load_empty_ll.setVisibility(View.GONE);
            }
        } else {
            clear();
            _activity.hideLoadingDlg();
            if (mContentVp != null) {
                mContentVp.setVisibility(View.GONE);
            }
            load_empty_ll.setVisibility(View.VISIBLE);
            load_empty_equipment_ll.setVisibility(View.GONE);
            if (secene_ll != null) {
                secene_ll.setVisibility(View.GONE);
            }
            Log.i("TAG", "没登录清空设备列表!!!!!!!!");

            notifyAdapter();


        }
    }

    /**
     * clear also resets the adapter's add-scene entry to the no-permission state until
     * notifyAdapter runs again.
     */
    public void clear() {
        areaList.clear();
        alllist.clear();
        scencelist.clear();
        scencelistAll.clear();
        if (sceneAdapter != null) {
            sceneAdapter.addScene(false);
            sceneAdapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            secene_ll.setVisibility(View.GONE);
        }
        if (host_tab != null) {
            host_tab.setVisibility(View.GONE);
        }
    }

    @Subscribe
    public void eventMessage(AddAreaEvent addAreaEvent) {
        // Only a flag is set here. The list is not reloaded by this fragment when an area is
        // added.
        ac.ischange = true;
    }

    @Subscribe
    public void eventMessage(LoadEmptyEvent loadEmptyEvent) {
        Log.i("loadEmptyEvent", "loadEmptyEvent");
        // "unload" shows the login-empty view, and any other state shows the empty-equipment view.
        // A null state throws at equals.
        if (loadEmptyEvent.getState().equals("unload")) {
            Log.i("loadEmptyEvent", "loadEmptyEvent.getState()!=null" + loadEmptyEvent.getState());
            load_empty_equipment_ll.setVisibility(View.GONE);
            load_empty_ll.setVisibility(View.VISIBLE);
        } else {
            Log.i("loadEmptyEvent", "loadEmptyEvent.getState()==null" + loadEmptyEvent.getState());
            load_empty_equipment_ll.setVisibility(View.VISIBLE);
            load_empty_ll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSuccess(ResultObj mResultObj) {
        super.onSuccess(mResultObj);

        Log.i(TAG, "tcp,onSuccess==" + mResultObj.getPackatStr());
        // An offline result closes the control tip and resets every scene image, before any
        // scene-specific handling.
        if (ac.resultUtil.isOffLine(mResultObj)) {
            if (sceneAdapter != null) {
                sceneAdapter.hideControlTipDlg();
                sceneAdapter.setAllImage();
            }

        } else if (ac.resultUtil.check(mResultObj, "scene")) {
            String last = ac.resultUtil.getLast();
            sceneAdapter.hideControlTipDlg();
            // "done" keeps a cancelable loading dialog open, and cancelling it redraws the scene
            // list. "stop" and "noda" instead reset every scene image and show a toast.
            if ("done".equals(last)) {

                _activity.showLoadingDlg(getString(R.string.scene_done), true);
                _activity.getDlg().setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        sceneAdapter.notifyDataSetChanged();
                    }
                });


            } else if ("stop".equals(last)) {
                _activity.hideLoadingDlg();
                DpUIHelper.t(_activity, getString(R.string.scene_stop));
                sceneAdapter.setAllImage();

            } else if ("noda".equals(last)) {

                DpUIHelper.t(_activity, getString(R.string.scene_noda));
                sceneAdapter.setAllImage();
            }
        }
    }


}
