/*
 * Lets the user pick a time of day on a 24-hour TimePicker and toggle seven day labels (codes "1"
 * to "7"), plus an "every" label with code "0" that acts on all of them at once. Selected days are
 * kept in the shared string list, and each label is shown green when selected and gray when not.
 * After ButterKnife binds the views in onCreateView, initView seeds the picker and the list from
 * the hosting TimerActivity. Clicks go through onClick to changeColor(View, String), which reads
 * the label's current color to decide whether to select or deselect it. getTime_string later
 * combines the picker time and the sorted list into one string; the host must implement
 * OnFragmentInteractionListener, which onAttach checks.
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

public class TimerEqualsFragment extends Fragment implements View.OnClickListener {

    /**
     * OnFragmentInteractionListener to deliver events.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Bundle keys that newInstance writes and onCreate reads back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView, so the fragment
     * does not keep views after its view is destroyed.
     */
    Unbinder unbinder;
    /**
     * The views below are injected by ButterKnife from fragment_timer_equals and are null until
     * onCreateView has bound them.
     */
    @BindView(R.id.timePicker)
    TimePicker timePicker;
    @BindView(R.id.timer_tips)
    TextView timerTips;
    /**
     * Clicked with code "0"; it turns green whenever the list holds seven entries.
     */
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
     * Returns the field itself, so a caller sees, and can change, the same list that clicks edit.
     */
    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    /**
     * Selected day codes as one-character strings, kept in insertion order until getTime_string
     * sorts the list in place.
     */
    List<String> list = new ArrayList<>();

    /**
     * Left-pads a one-character string with "0", e.g. "7" becomes "07"; empty and longer strings
     * are returned unchanged.
     */
    public String addZero(String s){
        if (s.length()==1){
            s="0"+s;
        }
        return s;
    }
    String time_title="";
    String time_string="";
    public String getTime_title(){
            // No padding is applied, so 9:05 on the picker gives "9:5".
            time_title=timePicker.getCurrentHour().toString()+":"+timePicker.getCurrentMinute().toString();
        return time_title;
    }
    /**
     * Builds "HHmm_HHmm_days", where days are the sorted selected weekdays or "0" if none.
     */
    public String getTime_string() {
        // Sorts the shared list in place, so getList afterwards returns it in sorted order; for
        // single-digit strings this is also numeric order.
        Collections.sort(list);
        String temp="";
        for (String s:list){
            temp+=s;
        }
        // With no day selected, the day part becomes "0" so that it is never empty.
        if (temp.equals("")){
            temp="0";
        }
        // Example: picker at 7:30 with list ["5","1"] sorts to "15" and gives "0730_0730_15".
        time_string=addZero(timePicker.getCurrentHour().toString())+addZero(timePicker.getCurrentMinute().toString())+"_"+addZero(timePicker.getCurrentHour().toString())+addZero(timePicker.getCurrentMinute().toString())+"_"+temp;
        return time_string;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TimerEqualsFragment.
     */
    public static TimerEqualsFragment newInstance(String param1, String param2) {
        TimerEqualsFragment fragment = new TimerEqualsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present only when the fragment was created through newInstance; otherwise
        // both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View  view = inflater.inflate(R.layout.fragment_timer_equals, container, false);
        // Binding has to happen before initView, which uses the injected views straight away.
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }
    private void initView() {
        // 24-hour mode keeps the picker hour in the same 0–23 range as the two-digit hour read
        // from timeOne below.
        timePicker.setIs24HourView(true);
        // The tip is built as label + ":" + hour + hour unit + minute + minute unit, with unpadded
        // numbers.
        timerTips.setText(getString(R.string.timer_equals)+":"+timePicker.getCurrentHour()+getString(R.string.timer_hour)+timePicker.getCurrentMinute()+getString(R.string.timer_min));
        Log.i("onResponse","init time:"+timePicker.getCurrentHour()+":"+timePicker.getCurrentMinute());
        // Rebuilds the same tip on every picker change, so the text follows the selected time.
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Log.i("onResponse","change time:"+view.getCurrentHour()+":"+view.getCurrentMinute());
                timerTips.setText(getString(R.string.timer_equals) + ":" + view.getCurrentHour() + getString(R.string.timer_hour) + view.getCurrentMinute() + getString(R.string.timer_min));
            }
        });
        // Assumes the host is TimerActivity; the cast throws ClassCastException under any other
        // activity.
        TimerActivity parentActivity = (TimerActivity) getActivity();
        // initView runs on every onCreateView while the list field lives on, so without this clear
        // a recreated view would append the same days again.
        list.clear();
        if (parentActivity.getTime_type().equals("equals")) {
            // The first four characters of timeOne are read as HHmm, e.g. "0730…" gives hour 7 and
            // minute 30.
            timePicker.setCurrentHour(Integer.parseInt(parentActivity.getTimeOne().substring(0, 2)));
            timePicker.setCurrentMinute(Integer.parseInt(parentActivity.getTimeOne().substring(2, 4)));
            changeColor(parentActivity.getLoopDay());
        }else{
            // Any other time type starts with all seven days selected, which also turns the
            // "every" label green.
            changeColor( new char[]{'1','2','3','4','5','6','7'});
        }
    }

    /**
     * Turns the matching label green and appends its code for each character; characters other
     * than '1' to '7' are skipped.
     */
    public void changeColor(char[] s){
        for(int i = 0; i<s.length; i++){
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
        // Example: loop days {'1','3'} leave two entries, so "every" keeps its layout color; all
        // seven turn it green.
        if (list.size()==7){
            timerEvery.setTextColor(getResources().getColor(R.color.dp_green));
        }
    }

    /**
     * Forwards the uri only while a listener is attached; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the interface, otherwise attaching fails at once with a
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
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Toggles one label: a label that is exactly dp_gray becomes selected, and a label of any
     * other color becomes deselected.
     */
    public void changeColor(View v,String s){
        if (((TextView)v).getCurrentTextColor()==getResources().getColor(R.color.dp_gray)){
            ((TextView)v).setTextColor(getResources().getColor(R.color.dp_green));
            list.add(s);
            // Selecting "every" marks all seven labels and replaces the list with "1" to "7", so
            // the "0" added just above does not stay in it.
            if (s.equals("0")){
                timerOne.setTextColor(getResources().getColor(R.color.dp_green));
                timerTwo.setTextColor(getResources().getColor(R.color.dp_green));
                timerThree.setTextColor(getResources().getColor(R.color.dp_green));
                timerFour.setTextColor(getResources().getColor(R.color.dp_green));
                timerFive.setTextColor(getResources().getColor(R.color.dp_green));
                timerSix.setTextColor(getResources().getColor(R.color.dp_green));
                timerSeven.setTextColor(getResources().getColor(R.color.dp_green));
                list.clear();
                for (int i=1;i<8;i++){
                    list.add(i+"");
                }
            }
        }else{
            // Once any label is deselected, not all days are selected any more, so "every" is
            // grayed.
            if (!s.equals("8")){timerEvery.setTextColor(getResources().getColor(R.color.dp_gray));}
            // Removes the first entry equal to the string; for "0" the list is emptied below in
            // any case.
            list.remove(s);
            ((TextView)v).setTextColor(getResources().getColor(R.color.dp_gray));
            // Deselecting "every" grays all seven labels and empties the list.
            if (s.equals("0")){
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
        // Runs after both branches, so selecting the last missing day one at a time also turns
        // "every" green.
        if (list.size()==7){
            timerEvery.setTextColor(getResources().getColor(R.color.dp_green));
        }
    }

    /**
     * ButterKnife routes clicks on these eight ids here, and each passes its code "0" to "7" to
     * changeColor.
     */
    @OnClick({R.id.timer_every, R.id.timer_one, R.id.timer_two, R.id.timer_three, R.id.timer_four, R.id.timer_five, R.id.timer_six, R.id.timer_seven})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    /**
     * Filled from the arguments bundle in onCreate.
     */
    private String mParam1;
    private String mParam2;
}
