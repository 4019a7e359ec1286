package net.tordavan.app.hyw.mvp.view;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.bean.DpArea;
import net.tordavan.app.hyw.bean.DpArea_Child;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHost;

/**
 * Shows the equipment placed in the areas of the DpHost passed to newInstance: for each area its
 * own equipment, then the equipment of each of its child areas, in the order of the host data.
 * All data comes from the arguments, so there is no refresh or paging.
 */
public class AreaEquipmentFragmentView extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private CommonAdapter<DpEquipment> mAdapter;
    private ArrayList<DpEquipment> resultContentBeanList = new ArrayList<>();

    private DpHost mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    @BindView(R.id.lrecyclerview)
    LRecyclerView rvProject;

    Unbinder unbinder;

    public AreaEquipmentFragmentView() {
        // Required empty public constructor
    }

    /**
     * @param param1 the host whose areas are shown (stored as Serializable)
     * @param param2 unused extra text
     */
    public static AreaEquipmentFragmentView newInstance(DpHost param1, String param2) {
        AreaEquipmentFragmentView fragment = new AreaEquipmentFragmentView();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = (DpHost) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same layout as the all-equipment page: one LRecyclerView with id lrecyclerview.
        View view = inflater.inflate(R.layout.fragment_all_equipment_view, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        initData(mParam1);
        return view;
    }

    /**
     * Flattens the areas of the host into the list: area equipment first, then each child area's.
     */
    private void initData(DpHost dpHost) {
        resultContentBeanList.clear();
        if (dpHost != null && dpHost.getArea() != null) {
            for (DpArea area : dpHost.getArea()) {
                if (area.getContent() != null) {
                    resultContentBeanList.addAll(area.getContent());
                }
                if (area.getChild() != null) {
                    for (DpArea_Child child : area.getChild()) {
                        if (child.getContent() != null) {
                            resultContentBeanList.addAll(child.getContent());
                        }
                    }
                }
            }
        }
        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    private void initView() {
        mAdapter = new CommonAdapter<DpEquipment>(_activity, R.layout.dp_item_equipment, resultContentBeanList) {
            @Override
            public void setData(final ViewHolder holder, final DpEquipment resultContentBean) {
                holder.setText(R.id.title, resultContentBean.getTitle());
                holder.setText(R.id.content, resultContentBean.getSubtitle());

                // Icon rules as on the all-equipment page: a custom icon file when ico is set and
                // ico_num is "8", else the drawable named by type (sensors share Constant.SENSOR,
                // cameras the peephole icons) and number.
                String type = resultContentBean.getType();
                if (!TextUtils.isEmpty(resultContentBean.getIco()) && "8".equals(resultContentBean.getIco_num())) {
                    holder.setImageWithUrl(R.id.icon, "http://files.example/HOMEPRO/file/" + resultContentBean.getIco());
                } else if ("dust".equals(type) || "humit".equals(type) || "air".equals(type) || "light".equals(type)) {
                    holder.setImageResource(R.id.icon, ac.deviceControl.getResource(Constant.SENSOR + "_" + resultContentBean.getIco_num()));
                } else if ("juku_camera".equals(type) || "juku_maoyan".equals(type)) {
                    holder.setImageResource(R.id.icon, ac.deviceControl.getResource("yikangmaoyan" + "_" + resultContentBean.getIco_num()));
                } else {
                    holder.setImageResource(R.id.icon, ac.deviceControl.getResource(type + "_" + resultContentBean.getIco_num()));
                }
            }
        };

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        rvProject.setAdapter(mLRecyclerViewAdapter);
        rvProject.setLayoutManager(new LinearLayoutManager(_activity));
        rvProject.setItemAnimator(new DefaultItemAnimator());
        rvProject.setPullRefreshEnabled(false);
        rvProject.setLoadMoreEnabled(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
     * Implemented by the host activity (DpMain) to receive interactions from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
