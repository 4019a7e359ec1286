/*
 * Lists the scenes of Constant.TANK_HARDWARE hardware as single-choice checkbox rows for a linkage
 * task and keeps the chosen scene's details in a bundle for the host. onCreateView binds the
 * views, builds the adapter over dpEquipmentList, then requests the scene list; onApiSuccess
 * replaces the list with the getSceneList reply and redraws. The scene whose number equals mParam1
 * is preselected once when its row is bound, and a row click can select another. Both paths write
 * the scene into the shared bundle, which getBundle returns as is. The hosting context must
 * implement OnFragmentInteractionListener.
 */
package net.tordavan.app.hyw.ui.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.List;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.common.OnItemClickListener;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.bean.DpLinkSceneBean;
import net.tordavan.app.hyw.bean.DpResult;
import net.tordavan.app.hyw.utils.LogUtils;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LinkageSceneFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LinkageSceneFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LinkageSceneFragment extends BaseFragment {
    private OnFragmentInteractionListener mListener;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    Unbinder unbinder;
    private CommonAdapter<DpLinkSceneBean.LinkSceneBean> commonAdapter;
    private String TAG = "LinkageSceneFragment";
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private List<DpLinkSceneBean.LinkSceneBean> dpEquipmentList = new ArrayList<>();
    @BindView(R.id.timer_tips)
    TextView timerTips;
    private String mParam1;
    private String mParam2;
    /**
     * Selected state keyed by adapter position. It is cleared before each put, so it holds at most
     * one entry.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();

    /**
     * Reused bundle filled by getLinkInfo. getBundle returns it without rescanning, so it stays
     * empty until a scene is preselected or clicked.
     */
    private Bundle bundle = new Bundle();
    /**
     * Becomes true on preselection or on a click and is never reset in this class; getLinkInfo
     * copies it into the bundle as has_select.
     */
    private boolean has_select = false;

    public LinkageSceneFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LinkageSceneFragment.
     */
    public static LinkageSceneFragment newInstance(String param1, String param2) {
        LinkageSceneFragment fragment = new LinkageSceneFragment();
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
            // mParam1 holds the scene number that setData compares against to preselect a row.
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

        }
        LogUtils.i(TAG, "mParam1:" + mParam1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_linkage_scene, container, false);
        unbinder = ButterKnife.bind(this, view);
        ac.api.getInfo(this);
        // initView must run before initDate so that commonAdapter exists when onApiSuccess calls
        // notifyDataSetChanged.
        initView();
        initDate();
        return view;
    }

    @Override
    public void onApiSuccess(DpResult res, String tag) {
        super.onApiSuccess(res, tag);
        Log.i("onResponse", res.getError_code() + " msg:" + res.getStatus());
        if (res.isOK()) {
            if ("getSceneList".equals(tag)) {
                // The result tagged getSceneList is cast to DpLinkSceneBean, and its content
                // replaces the whole list rather than being appended.
                DpLinkSceneBean res1 = (DpLinkSceneBean) res;
                Log.i("onResponse", res.getError_code() + " msg:" + res1.toString());
                dpEquipmentList.clear();
                dpEquipmentList.addAll(res1.getContent ());

                commonAdapter.notifyDataSetChanged();
            }
        } else ac.handleErrorCodeToLogin(_activity, res.error_code);
    }

    private void initDate() {
        // onApiSuccess acts on the result of this request when its tag is getSceneList.
        ac.api.getSceneList(Constant.TANK_HARDWARE,this);

    }

    private void initView() {
        LogUtils.i("onResponse", "Logtrue");

        commonAdapter = new CommonAdapter<DpLinkSceneBean.LinkSceneBean>(getContext(), R.layout.linkage_scene_fragment_item, dpEquipmentList) {


            // Binds one row. The old listener is removed first so that setting the checkbox while
            // rebinding a recycled row does not fire the previous row's listener. If the scene
            // number equals mParam1, that row becomes the only selected position, the tip text and
            // bundle are filled, and mParam1 is emptied so the preselection happens only once;
            // e.g. mParam1 "3" selects the row whose scene number is "3" on its first bind only.
            // Other rows show the state stored in mSelectedPositions, which is false when absent.
            @Override
            public void setData(final ViewHolder holder, final DpLinkSceneBean.LinkSceneBean dpEquipment) {
                ((CheckBox) holder.getView(R.id.conditionTogBtn)).setOnCheckedChangeListener(null);
                if (dpEquipment.getSceneNum().equals(mParam1)) {
                    mSelectedPositions.clear();
                    mSelectedPositions.put(holder.getPosition(), true);
                    LogUtils.i(TAG, "setcheck:" + mSelectedPositions.get(holder.getPosition(), true));
                    ((CheckBox) holder.getView(R.id.conditionTogBtn)).setChecked(mSelectedPositions.get(holder.getPosition(), true));
                    timerTips.setText(getString(R.string.timer_task_linkage_execute) + dpEquipment.getTitle() + " " + getString(R.string.timer_task_linkage_line_up_execute));
                    has_select = true;
                    mParam1 = "";
                    getLinkInfo(dpEquipment.getTitle(), dpEquipment.getEquipmentNo(), dpEquipment.getSubtitle(), dpEquipment.getIco_num(), dpEquipment.getSceneNum(), "scene");

                } else {
                    ((CheckBox) holder.getView(R.id.conditionTogBtn)).setChecked(mSelectedPositions.get(holder.getPosition()));
                }
                ((CheckBox) holder.getView(R.id.conditionTogBtn)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        mSelectedPositions.clear();
                        mSelectedPositions.put(holder.getPosition(), b);
                        timerTips.setText(getString(R.string.timer_task_linkage_execute) + dpEquipment.getTitle() + " " + getString(R.string.timer_task_linkage_line_up_execute));
                    }
                });
                holder.setText(R.id.title, dpEquipment.getTitle());
                // The icon drawable is looked up by name, e.g. ico_num "2" resolves the drawable
                // named scene_2 in the app package.
                holder.setImageResource(R.id.icon, getResources().getIdentifier("scene_" + dpEquipment.getIco_num(), "drawable", ac.getPackageName()));
            }


        };
        recyclerView.setAdapter(commonAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        commonAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object o, int position) {
                // Unchecks the checkbox in every child currently on screen, then checks the
                // clicked one. Each change fires that row's listener, so mSelectedPositions ends
                // up holding only the clicked position, set to true. The clicked scene is then
                // written to the bundle with type "scene".
                for (int i = 0; i < parent.getChildCount(); i++) {
                    ((CheckBox) parent.getChildAt(i).findViewById(R.id.conditionTogBtn)).setChecked(false);
                }
                ((CheckBox) view.findViewById(R.id.conditionTogBtn)).setChecked(true);
                has_select = true;
                DpLinkSceneBean.LinkSceneBean linkSceneBean = dpEquipmentList.get(position);
                LogUtils.i("lll", "title=" + linkSceneBean.getTitle());
                getLinkInfo(linkSceneBean.getTitle(), linkSceneBean.getEquipmentNo(), linkSceneBean.getSubtitle(), linkSceneBean.getIco_num(), linkSceneBean.getSceneNum(), "scene");
            }

            @Override
            public boolean onItemLongClick(ViewGroup parent, View view, Object o, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

    }

    /**
     * Writes the scene under the same keys that LinkageEquipmentFragment uses, with the scene
     * number as values, plus the current has_select.
     */
    private void getLinkInfo(String title, String id, String othertitle, String icon, String values, String type) {
        bundle.putString("title", title);
        bundle.putString("id", id);
        bundle.putString("othertitle", othertitle);
        bundle.putString("icon", icon);
        bundle.putString("values", values);
        bundle.putString("type", type);
        bundle.putBoolean("has_select", has_select);

    }

    /**
     * Unlike the equipment fragment, no scan happens here: the bundle holds whatever the last
     * preselection or click wrote.
     */
    public Bundle getBundle() {

        return bundle;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Attaching to a context that does not implement the listener fails with a
            // RuntimeException.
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
        // Clears the bound fields, including timerTips, which setData and the checkbox listener
        // write to.
        unbinder.unbind();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
