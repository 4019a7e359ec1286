/*
 * Lets the user pick a time range with two 24-hour TimePickers and a set of weekdays, for the
 * "and" page of TimerActivity. Each weekday TextView works as a toggle whose text color is its
 * state: gray means unselected, and the selected color means its digit "1" to "7" is in list. The
 * "every" view selects or clears all seven days at once. While building its view, the fragment
 * restores a saved range and days from TimerActivity's getters when time_type is "and", or
 * otherwise preselects every day. On save, TimerActivity reads getList, getTime_title and
 * getTime_string, and getTime_string encodes the range as HHmm_HHmm_days.
 */
package net.tordavan.app.hyw.ui.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tordavan.app.hyw.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TimerAndFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link TimerAndFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TimerAndFragment extends Fragment implements View.OnClickListener{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @BindView(R.id.timer_tips)
    TextView timerTips;
    @BindView(R.id.timePicker)
    TimePicker timePickerOne;
    @BindView(R.id.timePickerTwo)
    TimePicker timePickerTwo;
    @BindView(R.id.timer_every)
    TextView timerEvery;
    @BindView(R.id.timer_one)
    TextView timerOne;
    @BindView(R.id.timer_two)
    TextView timerTwo;
    @BindView(R.id.timer_three)
    TextView timerThree;
    @BindView(R.id.timer_four)
    TextView timerFour;
    @BindView(R.id.timer_five)
    TextView timerFive;
    @BindView(R.id.timer_six)
    TextView timerSix;
    @BindView(R.id.timer_seven)
    TextView timerSeven;

    /**
     * Selected day digits, kept in step with the colored day views. It is public, can be replaced
     * through setList, and is read by TimerActivity.save().
     */
    public List<String> list=new ArrayList<>();
    /**
     * Hold the last values built; the getters rebuild both from the pickers on each call.
     */
    String time_title="";
    String time_string="";
    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;


    public TimerAndFragment() {
        // Required empty public constructor
    }
    /**
     * Pads a one-character number to two digits, so "5" becomes "05". Longer strings come back
     * unchanged, which keeps each HHmm part of getTime_string four characters long for hours and
     * minutes under 100.
     */
    public String addZero(String time){
        if(time.length()==1)
            return "0"+time;
        else
            return time;
    }

    public String getTime_title() {
        // Builds "H:m-H:m" from the pickers without padding, so 8:05 to 17:30 gives "8:5-17:30".
        // TimerActivity splits it on "-" to compare start and end.
        time_title=timePickerOne.getCurrentHour().toString()+":"+
                timePickerOne.getCurrentMinute().toString()+"-"+
                timePickerTwo.getCurrentHour().toString()+":"+
                timePickerTwo.getCurrentMinute().toString();
        return time_title;
    }
    //// 把选择的时间转换成字符串
    public String getTime_string() {
        // Sorts list in place, which changes the order seen by every holder of that list;
        // single-digit strings sort the same as numbers. The days are joined without separators,
        // and an empty list becomes "0". For example, 8:05 to 17:30 on days 3 and 1 gives
        // "0805_1730_13".
        Collections.sort(list);
        String temp="";
        for (String i:list
                ) {
            temp+=i;
        }
        if(temp.equals(""))
            temp="0";
        time_string= addZero(timePickerOne.getCurrentHour().toString())+addZero(timePickerOne.getCurrentMinute().toString())+
                "_"+addZero(timePickerTwo.getCurrentHour().toString())+addZero(timePickerTwo.getCurrentMinute().toString())+"_"+temp;
        return time_string;
    }

    public static TimerAndFragment newInstance(String param1, String param2) {
        // The params go into the arguments bundle, and onCreate copies them back into mParam1 and
        // mParam2.
        TimerAndFragment fragment = new TimerAndFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }
    Unbinder unbinder;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_timer_and, container, false);
        // The annotated fields point at this view's widgets only from here on, so initView must
        // run after the bind.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    private void initView() {
        timePickerOne.setIs24HourView(true);
        timePickerTwo.setIs24HourView(true);
        // Each listener rebuilds the tip from the changed picker plus the other picker's current
        // value. Because they are registered before the restore below, the setCurrentHour and
        // setCurrentMinute calls refresh the tip whenever they change a value.
        timePickerOne.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Log.i("onResponse","change time:"+view.getCurrentHour()+":"+view.getCurrentMinute());
                timerTips.setText(getString(R.string.timer_and)+ view.getCurrentHour()+getString(R.string.timer_hour)+
                        view.getCurrentMinute()+getString(R.string.timer_min)+"--"+
                        timePickerTwo.getCurrentHour()+getString(R.string.timer_hour)+
                        timePickerTwo.getCurrentMinute()+getString(R.string.timer_min));
            }
        });
        timePickerTwo.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Log.i("onResponse","change time:"+view.getCurrentHour()+":"+view.getCurrentMinute());
                timerTips.setText(getString(R.string.timer_and)+ timePickerOne.getCurrentHour()+getString(R.string.timer_hour)+
                        timePickerOne.getCurrentMinute()+getString(R.string.timer_min)+"--"+
                        view.getCurrentHour()+getString(R.string.timer_hour)+
                        view.getCurrentMinute()+getString(R.string.timer_min));
            }
        });
        // Sets the initial tip from the pickers' starting values, before any change event has
        // fired.
        timerTips.setText(getString(R.string.timer_and)+ timePickerOne.getCurrentHour()+getString(R.string.timer_hour)+
                timePickerOne.getCurrentMinute()+getString(R.string.timer_min)+"--"+
                timePickerTwo.getCurrentHour()+getString(R.string.timer_hour)+
                timePickerTwo.getCurrentMinute()+getString(R.string.timer_min));

        /////////////////////////////////////////////////////////////////////
        //////////////////////////////// 首次与二次编辑   /////////////////////////////////////////////////////
        ///////////////////////////////////////////////////////////////////////
        TimerActivity parentActivity = (TimerActivity)getActivity();
        // onCreateView can run again for the same fragment instance, and list is a field, so it is
        // emptied before the days are added again.
        list.clear();
        if(parentActivity.getTime_type().equals("and")){
            //////二次编辑
            timePickerOne.setCurrentHour(Integer.parseInt(parentActivity.getTimeOne().substring(0,2)));
            timePickerOne.setCurrentMinute(Integer.parseInt(parentActivity.getTimeOne().substring(2,4)));
            timePickerTwo.setCurrentHour(Integer.parseInt(parentActivity.getTimeTwo().substring(0,2)));
            timePickerTwo.setCurrentMinute(Integer.parseInt(parentActivity.getTimeTwo().substring(2,4)));
            ////改变每天颜色
            changeColor(parentActivity.getLoopDay());
        }else {
            /////首次编辑
            //// 默认每天定时
            char[] s={'1','2','3','4','5','6','7'};
            changeColor(s);
        }
    }

    /**
     * Marks each digit '1' to '7' in s green and appends it to list, skipping any other character.
     * It never clears or checks list, so callers start from an empty list, and a digit repeated in
     * s is added twice. When list holds seven entries, "every" turns green as well.
     */
    public void changeColor(char[] s){
        for (int i=0;i<s.length;i++){
            switch (s[i]){
                case '1':
                    timerOne.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("1");
                    break;
                case '2':
                    timerTwo.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("2");
                    break;
                case '3':
                    timerThree.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("3");
                    break;
                case '4':
                    timerFour.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("4");
                    break;
                case '5':
                    timerFive.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("5");
                    break;
                case '6':
                    timerSix.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("6");
                    break;
                case '7':
                    timerSeven.setTextColor(getResources().getColor(R.color.dp_green));
                    list.add("7");
                    break;
            }
        }
        if(list.size()==7)
            timerEvery.setTextColor(getResources().getColor(R.color.dp_green));
    }
    /**
     * Toggles one view based on its current color: exactly dp_gray means unselected, and any other
     * color means selected. s is the view's day digit, or "0" for the "every" view, which sets all
     * seven days and replaces list with "1" to "7", or else grays them all and empties list.
     */
    public void changeColor(View view, String s) {
        if(((TextView) view).getCurrentTextColor()==getResources().getColor(R.color.dp_gray)){
            //当前灰色 更改绿色
            ((TextView) view).setTextColor(getResources().getColor(R.color.dp_green));

            // When "every" is clicked, "0" is added only briefly, because the block below clears
            // it and refills list with the seven days.
            list.add(s);
            if(s.equals("0")){
                /////////////////////////////////选择每周时 全部设置成绿色  ////////////////////////////////////////////////
                timerOne.setTextColor(getResources().getColor(R.color.dp_green));
                timerTwo.setTextColor(getResources().getColor(R.color.dp_green));
                timerThree.setTextColor(getResources().getColor(R.color.dp_green));
                timerFour.setTextColor(getResources().getColor(R.color.dp_green));
                timerFive.setTextColor(getResources().getColor(R.color.dp_green));
                timerSix.setTextColor(getResources().getColor(R.color.dp_green));
                timerSeven.setTextColor(getResources().getColor(R.color.dp_green));
                /////list 清除 选择每天就是每天
                list.clear();
                for (int i=1; i<8; i++)
                    list.add(""+i);
            }
        }else{
            //当前绿色 更改灰色
            if(!s.equals("8"))
                timerEvery.setTextColor(getResources().getColor(R.color.dp_gray));
            // Removing a digit that list does not hold, such as "0", leaves list unchanged.
            list.remove(s);
            ((TextView) view).setTextColor(getResources().getColor(R.color.dp_gray));
            if(s.equals("0")){
                ///////////////////////////////// 选择每周时 全部设置成灰色  ////////////////////////////////////////////////
                timerOne.setTextColor(getResources().getColor(R.color.dp_gray));
                timerTwo.setTextColor(getResources().getColor(R.color.dp_gray));
                timerThree.setTextColor(getResources().getColor(R.color.dp_gray));
                timerFour.setTextColor(getResources().getColor(R.color.dp_gray));
                timerFive.setTextColor(getResources().getColor(R.color.dp_gray));
                timerSix.setTextColor(getResources().getColor(R.color.dp_gray));
                timerSeven.setTextColor(getResources().getColor(R.color.dp_gray));
                list.clear();
            }
        }
        // Selecting the seventh single day also lights "every": after days 1 to 6 are green,
        // clicking 7 brings list to size 7.
        if(list.size()==7)
            timerEvery.setTextColor(getResources().getColor(R.color.dp_green));
    }

    @Override
    @OnClick({R.id.timer_every, R.id.timer_one, R.id.timer_two, R.id.timer_three, R.id.timer_four, R.id.timer_five, R.id.timer_six, R.id.timer_seven})
    public void onClick(View v) {
        // Maps each view id to its toggle code: "every" is "0", and the day views are "1" to "7"
        // in order.
        switch (v.getId()){
            case R.id.timer_every:
                changeColor(v,"0");
                break;
            case R.id.timer_one:
                changeColor(v,"1");
                break;
            case R.id.timer_two:
                changeColor(v,"2");
                break;
            case R.id.timer_three:
                changeColor(v,"3");
                break;
            case R.id.timer_four:
                changeColor(v,"4");
                break;
            case R.id.timer_five:
                changeColor(v,"5");
                break;
            case R.id.timer_six:
                changeColor(v,"6");
                break;
            case R.id.timer_seven:
                changeColor(v,"7");
                break;
        }
    }
    public void onButtonPressed(Uri uri) {
        // Forwards to the host only while attached, since mListener is null before onAttach and
        // after onDetach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement OnFragmentInteractionListener is rejected with a
        // RuntimeException during attach.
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

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
