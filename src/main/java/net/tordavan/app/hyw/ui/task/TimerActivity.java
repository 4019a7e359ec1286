/*
 * Hosts a two-page editor for a timed task, with a TimerEqualsFragment on page 0 and a
 * TimerAndFragment on page 1, shown in a ViewPager with matching TabLayout tabs. onCreate reads
 * the task's time_type, times and loop days from the launching intent and opens the matching page.
 * TimerAndFragment reads these values back through the public getters when it builds its view.
 * Tapping the top bar's save text runs save(), which checks the visible page's fragment. If the
 * checks pass, it posts an AddTimeEvent on the default EventBus and finishes.
 */
package net.tordavan.app.hyw.ui.task;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.events.AddTimeEvent;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.widget.DpTopbarView;

import org.greenrobot.eventbus.EventBus;

public class TimerActivity extends FragmentActivity implements View.OnClickListener, TimerEqualsFragment.OnFragmentInteractionListener, TimerAndFragment.OnFragmentInteractionListener{

    @BindView(R.id.topbar)
    DpTopbarView topbar;

    @BindView(R.id.tl_tab)
    TabLayout mTabTl;

    @BindView(R.id.vp_content)
    ViewPager mContentVp;
    @BindView(R.id.host_tab)
    LinearLayout hostTab;
    private ContentPagerAdapter contentAdapter;
    /**
     * Fragments by page index. save() casts index 0 to TimerEqualsFragment and index 1 to
     * TimerAndFragment, so the order set in initContent must not change.
     */
    private List<Fragment> tabFragments;
    /**
     * Tab titles in page order. Its size is the adapter's page count.
     */
    private List<String> tabIndicators;
    /**
     * Selected days of the page being saved, fetched from its fragment in save().
     */
    List<String> list=new ArrayList<>();
    /**
     * Title and encoded time taken from the chosen fragment and sent in the AddTimeEvent.
     */
    String time_title="";
    String time_string="";
    /**
     * Values from the launching intent, exposed through the getters so TimerAndFragment can
     * restore an earlier setting. timeTwo is only filled when time_type is "and"; otherwise it
     * stays "".
     */
    String timeOne="";
    String timeTwo="";
    String time_type="";

    /////////////////////////////////////////////////////////////////////
    //////////////////////////////   通过编辑返回需要的信息   /////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////
    public String getTimeOne() {
        return timeOne;
    }

    public String getTime_type() {
        return time_type;
    }

    public String getTimeTwo() {
        return timeTwo;
    }

    public char[] getLoopDay() {
        return loopDay;
    }

    /**
     * Day digits from the intent's loopDay extra, such as {'1','3','5'} for days 1, 3 and 5.
     */
    char[] loopDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_activity);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        topbar.setTitle(getString(R.string.timer_title))
                .setLeftImageButton(R.drawable.dp_ic_back_green, DpUIHelper.finish(this))
                .setRightText(getString(R.string.save), this);
        // initContent attaches the adapter that initTab's setupWithViewPager builds the tabs from.
        initContent();
        initTab();
        /////////////////////////////////////////////////////////////////////
        ////////////////////////////////   通过编辑返回需要的信息   /////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////
        time_type= getIntent().getStringExtra("time_type");
        // The time_type extra must be present, because a null value makes this equals call throw.
        // Only "and" opens page 1 with both times; any other value opens page 0.
        if(time_type.equals("and")){
            timeOne= getIntent().getStringExtra("timeOne");
            timeTwo= getIntent().getStringExtra("timeTwo");
            loopDay=getIntent().getCharArrayExtra("loopDay");
            mContentVp.setCurrentItem(1);
        }else{
            timeOne= getIntent().getStringExtra("timeOne");
            loopDay=getIntent().getCharArrayExtra("loopDay");
            mContentVp.setCurrentItem(0);
        }

    }

    private void initTab() {
        mTabTl.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTabTl.setTabTextColors(
                ContextCompat.getColor(getBaseContext(), R.color.dp_black),
                ContextCompat.getColor(getBaseContext(), R.color.dp_green)
        );
        ViewCompat.setElevation(mTabTl, 10);
        // Links tabs and pager so choosing a tab switches the page and the tab titles come from
        // the adapter's getPageTitle.
        mTabTl.setupWithViewPager(mContentVp);
    }

    private void initContent() {
        tabIndicators = new ArrayList<String>();
        tabIndicators.add(getString(R.string.timer_equals));
        tabIndicators.add(getString(R.string.timer_and));
        tabFragments= new ArrayList<Fragment>();
        tabFragments.add(TimerEqualsFragment.newInstance("",""));
        tabFragments.add(TimerAndFragment.newInstance("",""));
        contentAdapter = new ContentPagerAdapter(getSupportFragmentManager());
        mContentVp.setAdapter(contentAdapter);
    }

    /**
     * Left empty. It exists because TimerAndFragment's onAttach throws a RuntimeException for any
     * host that lacks its listener interface.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Reached from the top bar's right text, which is bound by ButterKnife and also passed as the
     * listener in initView. Only right_tv leads to save().
     */
    @Override
    @OnClick(R.id.right_tv)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.right_tv:
                save();
                break;
        }
    }
    /**
     * 请求保存定时
     */
    private void save(){
        // The visible page decides which fragment is checked and read: 0 means
        // TimerEqualsFragment, any other index means TimerAndFragment.
        int i =mContentVp.getCurrentItem();
        if(i==0) {
            ////等于的时候
            list = ((TimerEqualsFragment) tabFragments.get(0)).getList();
            if (list.size() == 0) {
                ////（没选择日期）不允许保存
                DpUIHelper.t(this, getString(R.string.timer_task_time_select_tips));
            } else {
                /////保存定时任务
                time_string=((TimerEqualsFragment) tabFragments.get(0)).getTime_string();
                time_title=((TimerEqualsFragment) tabFragments.get(0)).getTime_title();
                Log.i("onResponse", "time_string:"+time_string+" time_title:"+time_title);
                ///发送eventbus时间数据
                EventBus.getDefault().post(new AddTimeEvent(time_string,time_title));
                // The result leaves only through the posted event; no activity result is set
                // before finishing.
                finish();
            }
        }else {
            ////并且的时候
            list = ((TimerAndFragment) tabFragments.get(1)).getList();
            if (list.size() == 0) {
                ////（没选择日期）不允许保存
                DpUIHelper.t(this, getString(R.string.timer_task_time_select_tips));
            } else {
                //// 判断时间是否相同 时间不同才可以保存
                String[] s = ((TimerAndFragment)tabFragments.get(1)).getTime_title().split("-");
                // getTime_string gives "HHmm_HHmm_days", and parsing the padded parts compares the
                // times as numbers. For example, "2230_0600_17" gives 2230 > 600 and is rejected,
                // so the end must fall later on the same day.
                String timeArray[] = ((TimerAndFragment)tabFragments.get(1)).getTime_string().split("_");
                if(s[0].equals(s[1]))
                    DpUIHelper.t(this, getString(R.string.timer_task_time_different));
                else if (Integer.parseInt(timeArray[0]) > Integer.parseInt(timeArray[1])) {
                    /////判断前个时间点小于后个时间点才可以保存
                    DpUIHelper.t(this, getString(R.string.timer_task_time_and_error));
                }else {
                    /////保存定时任务
                    time_string=((TimerAndFragment) tabFragments.get(1)).getTime_string();
                    time_title=((TimerAndFragment) tabFragments.get(1)).getTime_title();
                    Log.i("onResponse", "time_string:"+time_string+" time_title:"+time_title);
                    EventBus.getDefault().post(new AddTimeEvent(time_string,time_title));
                    finish();
                }
            }
        }
    }
    /**
     * Serves the fragments from tabFragments while the page count and titles come from
     * tabIndicators, so both lists must keep the same length.
     */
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
            // super may return a fragment the FragmentManager already holds, such as one restored
            // after recreation, instead of calling getItem. Writing it back into tabFragments
            // keeps save() reading the fragment that is actually shown.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            tabFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return tabIndicators.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabIndicators.get(position);
        }
    }
}
