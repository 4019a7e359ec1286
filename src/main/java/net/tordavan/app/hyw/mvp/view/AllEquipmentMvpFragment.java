/*
 * Shows data from a DpHost result in two areas: a horizontal RecyclerView driven by
 * DpSceneAdapter, and a two-page pager with tabs, where AllEquipmentFragmentView is the first page
 * and AreaEquipmentFragmentView is the second. onCreateView binds the views, creates the presenter
 * with this fragment as its view, builds the list and the pager, and then sends a request map to
 * the presenter. Results arrive through the AllEquipmentView callbacks. Each callback updates
 * resultContentBeanList behind the list adapter, and the init and refresh callbacks also rebuild
 * both pages from the returned DpHost. Selecting a page writes the static flag Constant.ISINAREA.
 */
package net.tordavan.app.hyw.mvp.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.DpSceneAdapter;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHost;
import net.tordavan.app.hyw.mvp.presenter.AllEquipmentPresenter;
import net.tordavan.app.hyw.mvp.presenter.AllEquipmentPresenterImpl;
import net.tordavan.app.hyw.view.NoScrollViewPager;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AllEquipmentMvpFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AllEquipmentMvpFragment extends BaseFragment implements ViewPager.OnPageChangeListener,AllEquipmentView {
    /**
     * Argument keys used by newInstance to write the two strings and by onCreate to read them
     * back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    @BindView(R.id.recyclerView)
    RecyclerView sceneRv;
    @BindView(R.id.tl_tab)
    TabLayout mTabTl;
    @BindView(R.id.linearea)
    ImageView linearea;
    @BindView(R.id.addarea)
    TextView addarea;
    @BindView(R.id.host_tab)
    LinearLayout hostTab;
    @BindView(R.id.vp_content)
    NoScrollViewPager mContentVp;
    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards a Uri only while the
     * fragment is attached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * The backing list for dpSceneAdapter. Each result callback changes this same list in place
     * and then calls notifyDataSetChanged on the adapter.
     */
    private ArrayList<DpEquipment> resultContentBeanList = new ArrayList<>();
    /**
     * Tab titles, kept parallel to mTabFragments: index i holds the title of the page at index i.
     * Both lists must keep the same length and order.
     */
    private ArrayList<String> mTabIndicators = new ArrayList<>();
    /**
     * Index 0 must hold an AllEquipmentFragmentView and every later index an
     * AreaEquipmentFragmentView, because instantiateItem casts by position.
     */
    private ArrayList<Fragment> mTabFragments = new ArrayList<>();
    private ContentPagerAdapter mContentAdapter;
    private AllEquipmentPresenter mPresenter;
    /**
     * The most recent dialog created by showDialog or showError, and the one that hideDialog
     * dismisses.
     */
    SweetAlertDialog mDialog;
    public AllEquipmentMvpFragment() {
        // Required empty public constructor
    }
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView.
     */
    Unbinder unbinder;
    DpHost dpHost ;
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AllEquipmentMvpFragment.
     */
    public static AllEquipmentMvpFragment newInstance(String param1, String param2) {
        // The strings travel in the arguments Bundle, which the framework keeps when it recreates
        // the fragment, and onCreate reads them back.
        AllEquipmentMvpFragment fragment = new AllEquipmentMvpFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the bare constructor has no arguments, so mParam1 and mParam2 stay
        // null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_all_equipment_mvp, container, false);
        // Binding must come first because initView and initTab use the bound fields sceneRv,
        // mContentVp and mTabTl.
        unbinder= ButterKnife.bind(this,view);
        // The presenter must exist before initData, which calls mPresenter.getInit.
        mPresenter = new AllEquipmentPresenterImpl(this);
        initView();
        initTab();
        // The data request goes last so that dpSceneAdapter and mContentAdapter already exist when
        // a result callback touches them.
        initData();
        return view;
    }

    private void initView() {
        // The adapter wraps resultContentBeanList, which stays empty until the first result
        // arrives.
        dpSceneAdapter = new DpSceneAdapter(_activity, resultContentBeanList,true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(_activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sceneRv.setLayoutManager(layoutManager);

        sceneRv.setAdapter(dpSceneAdapter);

    }
    DpSceneAdapter dpSceneAdapter;
    private void initTab() {
        // Using the child fragment manager makes the page fragments belong to this fragment rather
        // than to the activity.
        mContentAdapter = new ContentPagerAdapter(getChildFragmentManager());
        mContentVp.setAdapter(mContentAdapter);
        mContentVp.setOnPageChangeListener(this);
        mContentVp.setScroll(false);

        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabTl.setTabTextColors(ContextCompat.getColor(getContext(), R.color.dp_black), ContextCompat.getColor(getContext(),R.color.dp_green));
        ViewCompat.setElevation(mTabTl, 10);
        // This links the tabs to the pager's page titles. The tab strip stays empty until
        // initTabView fills the lists, because getCount is 0 until then.
        mTabTl.setupWithViewPager(mContentVp);
    }
    /**
     * Builds a request with five keys, all read from ac, and passes it to the presenter. The
     * result is handled by the AllEquipmentView callbacks below.
     */
    private void initData() {
        Map<String,Object> map = new HashMap<>();
        map.put("hardware_no", ac.xid);
        map.put("hardware_id", ac.hardware_id);
        map.put("user_id", ac.user_id);
        map.put("access_token", ac.access_token);
        map.put("client_key", ac.getClientKey());
        mPresenter.getInit(map);

    }
    class ContentPagerAdapter extends FragmentPagerAdapter {
        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // The framework calls getItem only when no fragment tagged with this position's item
            // id is already attached.
            return mTabFragments.get(position) != null ? mTabFragments.get(position) : null;
        }
        @Override
        public int getCount() {
            // The count follows mTabIndicators: it is 0 before any result and 2 after initTabView
            // has run.
            return mTabIndicators.size() > 0 ? mTabIndicators.size() : 0;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTabIndicators.get(position) != null ? mTabIndicators.get(position) : "";
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page at position 0 that is not an AllEquipmentFragmentView, or a later page that
            // is not an AreaEquipmentFragmentView, throws ClassCastException here.
            BaseFragment fragment = null;
            if(position == 0){
                fragment = (AllEquipmentFragmentView) super.instantiateItem(container, position);

            }else{
                fragment = (AreaEquipmentFragmentView)super.instantiateItem(container,position);
            }
            return fragment;
        }
        @Override
        public long getItemId(int position) {
            // FragmentPagerAdapter tags each page fragment with its item id. The identity hash
            // differs for every instance, so the new fragments built by initTabView get new tags,
            // and getItem supplies them instead of the old fragments being reused by tag.
            return System.identityHashCode(mTabFragments.get(position));
        }
        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged remove and re-instantiate
            // all current pages, so rebuilt fragments replace the old ones.
            return POSITION_NONE;
        }
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void showDialog(String msg) {
        // Each call creates a new progress dialog and replaces the mDialog reference.
        mDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        mDialog.setTitleText(msg);
        mDialog.show();
    }

    @Override
    public void hideDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        // Any progress dialog still showing is dismissed before the error dialog takes its place
        // in mDialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        mDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE);
        mDialog.setTitleText(msg);
        mDialog.show();
    }

    @Override
    public void onInitFinished(DpHost dpHost) {
        // A null result is ignored. Items are appended without clearing, so if the list holds 2
        // items and the result carries 3, the list ends with 5.
        if(dpHost != null){
            resultContentBeanList.addAll(dpHost.getContent());
            dpSceneAdapter.notifyDataSetChanged();
            initTabView(dpHost);

        }
    }
    private void initTabView(DpHost dpHost) {

        // Clearing both lists first keeps exactly two pages after every call, however often init
        // or refresh runs.
        mTabFragments.clear();
        mTabIndicators.clear();

        mTabIndicators.add("全部");
        // Both pages receive the same DpHost and an empty string as the second argument.
        mTabFragments.add(AllEquipmentFragmentView.newInstance(dpHost,""));

        mTabIndicators.add("1");
        mTabFragments.add(AreaEquipmentFragmentView.newInstance(dpHost,""));

        // Guards against a call made before initTab has created the adapter.
        if (mContentAdapter != null) {
            mContentAdapter.notifyDataSetChanged();
        }
        // unbind sets mTabTl to null in onDestroyView, so a result that arrives after the view is
        // gone skips the tab rebuild here.
        if (mTabTl != null) {
            // The tab strip is rebuilt from mTabIndicators so its titles match the two lists.
            mTabTl.removeAllTabs();
            for (String tabIndicator : mTabIndicators) {
                mTabTl.addTab(mTabTl.newTab().setText(tabIndicator));
            }
        }
    }
    @Override
    public void onRefreshFinished(DpHost dpHost) {
        if(dpHost != null){
            // A refresh replaces the list instead of appending to it: 5 items followed by a
            // refresh that returns 3 leaves 3.
            resultContentBeanList.clear();
            resultContentBeanList.addAll(dpHost.getContent());
            dpSceneAdapter.notifyDataSetChanged();
            initTabView(dpHost);
        }
    }

    @Override
    public void onLoadMoreFinished(DpHost dpHost) {
        if(dpHost != null){
            // Unlike init and refresh, this does not rebuild the tabs.
            resultContentBeanList.addAll(dpHost.getContent());
            // For example, 3 items followed by a load-more that returns 4 leaves 7.
            dpSceneAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets every bound view field to null. Calling unbind a second time throws
        // IllegalStateException.
        unbinder.unbind();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 sets Constant.ISINAREA to false, and any other page sets it to true.
        if(position == 0){
            Constant.ISINAREA = false;
        }else{
            Constant.ISINAREA = true;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
