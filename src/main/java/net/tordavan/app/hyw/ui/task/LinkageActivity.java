/*
 * Lets the user pick what a linkage acts on, either a scene or a piece of equipment, in two tabs
 * backed by LinkageSceneFragment and LinkageEquipmentFragment. A condition bean passed as the
 * "bean" extra fills in starting values and picks the first tab shown. Saving reads a Bundle from
 * whichever fragment is showing and copies its values into that bean, creating it when absent. It
 * then posts the bean as an AddLinkEvent and finishes, or shows a tip when the bundle reports
 * nothing selected.
 */
package net.tordavan.app.hyw.ui.task;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.base.BaseFragmentActivity;
import net.tordavan.app.hyw.bean.TaskConditionBean;
import net.tordavan.app.hyw.events.AddLinkEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;
import net.tordavan.app.hyw.widget.CustomImageSpan;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;

public class LinkageActivity extends BaseFragmentActivity implements View.OnClickListener,
        LinkageEquipmentFragment.OnFragmentInteractionListener
        , LinkageSceneFragment.OnFragmentInteractionListener {
    @BindView(R.id.topbar)
    DpTopbarView topbar;
    @BindView(R.id.host_tab)
    LinearLayout hostTab;
    @BindView(R.id.tl_tab)
    TabLayout mTabTl;
    @BindView(R.id.vp_content)
    ViewPager mContentVp;
    private List<String> tabIndicators;

    private List<Fragment> tabFragments;

    private ContentPagerAdapter contentAdapter;
    private String TAG = "LinkageActivity";
    /**
     * Read from the active fragment's bundle on save; false keeps the activity open and shows a
     * tip.
     */
    private boolean has_select = false;

    private Bundle bundle;

    /**
     * Starting values passed to the fragments; both stay empty when no bean was passed.
     */
    private String id = "";
    private String valuse = "";
    /**
     * Bean being edited; save() fills it in place and posts this same object.
     */
    TaskConditionBean.ContentBean equipment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "onCreate");
        setContentView(R.layout.linkage_activity);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        topbar.setTitle(getString(R.string.timer_task_linkage_title)).
                setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.save), this);
        // Null when no bean was passed; initContent skips the prefill and save() creates a fresh
        // bean.
        equipment = (TaskConditionBean.ContentBean) getIntent().getSerializableExtra("bean");
        // initContent sets the pager adapter before initTab links the tab bar to the pager, which
        // builds its tabs from that adapter's titles.
        initContent();
        initTab();

    }

    private void initTab() {
        mTabTl.setTabMode(TabLayout.MODE_FIXED);
        mTabTl.setTabTextColors(ContextCompat.getColor(getBaseContext(), R.color.dp_black), ContextCompat.getColor(getBaseContext(), R.color.dp_green));
        ViewCompat.setElevation(mTabTl, 10);

        mTabTl.setupWithViewPager(mContentVp);
    }

    private void initContent() {

        if (equipment!=null){
            // A scene bean only supplies its status value; a bean of any other type also supplies
            // its equipment number as id.
            if (equipment.getType().equals("scene")){
                valuse=equipment.getStatusValue();
            }else {
                id=equipment.getEquipment_no();
                valuse=equipment.getStatusValue();

            }
        }

        tabIndicators = new ArrayList<>();
        tabIndicators.add(getString(R.string.timer_task_linkage_scene));
        tabIndicators.add(getString(R.string.timer_task_linkage_equipment));
        tabFragments = new ArrayList<>();
        // Both fragments receive the same status value, and the scene fragment gets it for both of
        // its arguments.
        tabFragments.add(LinkageSceneFragment.newInstance(valuse, valuse));
        tabFragments.add(LinkageEquipmentFragment.newInstance(id, valuse));
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);

        // Opens on the scene tab (0) for a scene bean and on the equipment tab (1) otherwise; with
        // no bean the pager's default page is kept.
        if (equipment!=null){
            if (equipment.getType().equals("scene")){
                mContentVp.setCurrentItem(0);
            }else {
                mContentVp.setCurrentItem(1);
            }
        }

    }



    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @OnClick(R.id.right_tv)
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_tv:
                save();
                break;
        }
    }

    private void save() {
        int position = mContentVp.getCurrentItem();
        //有可能用户一次都没有点过开窗口，保存的时候不能让数据为空
        if (equipment == null) {
            equipment = new TaskConditionBean.ContentBean();
        }
        // The current tab decides which fragment's bundle is read. Both branches read the same
        // keys, and a missing key falls back to "" or false.
        if (mContentVp.getCurrentItem() == 0) {
            bundle = ((LinkageSceneFragment) tabFragments.get(0)).getBundle();
            String title = bundle.getString("title", "");
            String id = bundle.getString("id", "");
            String icon = bundle.getString("icon", "");
            String values = bundle.getString("values", "");
            String type = bundle.getString("type", "");
            has_select = bundle.getBoolean("has_select", false);
            String other_title = bundle.getString("othertitle", "");
            getDate(title, other_title, id, icon, values, type);
        } else {
            bundle = ((LinkageEquipmentFragment) tabFragments.get(1)).getBundle();
            String title = bundle.getString("title", "");
            String id = bundle.getString("id", "");
            String icon = bundle.getString("icon", "");
            String values = bundle.getString("values", "");
            String type = bundle.getString("type", "");
            has_select = bundle.getBoolean("has_select", false);
            LogUtils.i("lll", "title==" + title + ",id=" + id + ",state=" + icon + ",values=" + values
                    + ",type=" + type
            );
            String other_title = bundle.getString("othertitle", "");

            getDate(title, other_title, id, icon, values, type);
        }

        // Only a bundle with has_select true is posted; the subscriber receives the same equipment
        // object that getDate just filled.
        if (has_select) {
            //把数据发出去
            LogUtils.i("lll", "EventBus发送==" + equipment.toString());
            EventBus.getDefault().post(new AddLinkEvent(equipment));
            this.finish();
        } else {
            DpUIHelper.t(this, getString(R.string.link_equipment_tip));
        }
    }

    private void getDate(String title, String other_title, String id, String icon, String values, String type) {

        // Overwrites six fields of the bean: othertitle goes to the subtitle, id to the equipment
        // number, values to the status value and icon to the icon number.
        equipment.setTitle(title);
        equipment.setSubtitle(other_title);
        equipment.setEquipment_no(id);
        equipment.setStatusValue(values);
        equipment.setIco_num(icon);
        equipment.setType(type);
    }


    class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return tabFragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The FragmentManager may return a fragment it already holds, for example one restored
            // after recreation, instead of the one created in initContent. Storing what it returns
            // keeps save() reading the bundle of the fragment actually on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            tabFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            // initContent adds two titles, so the pager has two pages.
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // leading spaces leave room for the tab icon span
            SpannableString ss = new SpannableString("   "+tabIndicators.get(position));
            CustomImageSpan imageSpan;
            if (position == 0) {

                imageSpan  = new CustomImageSpan(getBaseContext(), R.drawable.linkage_scene, 2);
                // The span covers only the first of the three leading spaces and draws the icon
                // there; the other two separate the icon from the title.
                ss.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            } else if (position == 1) {
                imageSpan  = new CustomImageSpan(getBaseContext(), R.drawable.linkage_equipment, 2);
                ss.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            } else {
                // Positions other than 0 and 1 get the plain title without an icon.
                return tabIndicators.get(position);
            }
            return ss;
        }


    }
}
