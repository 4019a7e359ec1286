/*
 * Fragment that shows the equipment of one DpHost in an LRecyclerView and lets the user reorder
 * the rows by dragging. newInstance stores the host and a string in the arguments, and onCreate
 * reads them back. onCreateView then binds the views, builds the adapters and the drag helper in
 * initView, and fills the list from the host's content. A long press only arms a flag, and the
 * next touch-down on a row starts the drag. Each move swaps entries in the shared list behind the
 * adapter. The hosting context must implement OnFragmentInteractionListener.
 */
package net.tordavan.app.hyw.mvp.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collections;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.adapter.common.CommonAdapter;
import net.tordavan.app.hyw.adapter.common.ViewHolder;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.base.BaseFragment;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHost;
import net.tordavan.app.hyw.utils.LogUtils;

public class AllEquipmentFragmentView extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Inner adapter over resultContentBeanList; initData updates that same list object in place,
     * so the adapter needs no new list.
     */
    private CommonAdapter<DpEquipment> mAdapter;
    /**
     * Backing list shared by mAdapter and the drag callback; it is never replaced, only cleared,
     * refilled and reordered.
     */
    private ArrayList<DpEquipment> resultContentBeanList = new ArrayList<>();

    private DpHost mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    @BindView(R.id.lrecyclerview)
    LRecyclerView rvProject;

    /**
     * Created in initView and used by the row touch listener to start drags by hand, since
     * long-press drag is turned off.
     */
    private ItemTouchHelper mItemTouchHelper;
    /**
     * Set by a long click and cleared by the next touch-down, which is the touch that starts the
     * drag.
     */
    private boolean canDrag; // 是否允许拖动 默认不拖动
    /**
     * Holds the view bindings made in onCreateView until onDestroyView releases them.
     */
    Unbinder unbinder;

    public AllEquipmentFragmentView() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AllEquipmentFragmentView.
     */
    public static AllEquipmentFragmentView newInstance(DpHost param1, String param2) {
        AllEquipmentFragmentView fragment = new AllEquipmentFragmentView();
        Bundle args = new Bundle();
        // Both values travel in the arguments bundle, so they come back when the system recreates
        // the fragment.
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, yet onCreateView needs mParam1, so the fragment
        // should be created through newInstance.
        if (getArguments() != null) {
            mParam1 = (DpHost) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            LogUtils.d("AllEquipmentFragmentView onCreate" + mParam1.toString());
        }
    }

    /**
     * Replaces the list contents with the host's content and tells the wrapper adapter to redraw.
     * It relies on initView having created mLRecyclerViewAdapter first and on dpHost not being
     * null.
     */
    private void initData(DpHost dpHost) {
        resultContentBeanList.clear();
        resultContentBeanList.addAll(dpHost.getContent());

        mLRecyclerViewAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         View view = inflater.inflate(R.layout.fragment_all_equipment_view, container, false);
        // Binding must come before initView, which uses rvProject, and initData must follow
        // initView because it notifies the adapter built there.
        unbinder = ButterKnife.bind(this, view);
        initView();
        initData(mParam1);

        LogUtils.d("AllEquipmentFragmentView onCreateView" + mParam1.toString());
        return view;
    }

    private void initView() {
        //-------- RecyclerView --------
        mAdapter = new CommonAdapter<DpEquipment>(_activity, R.layout.dp_item_equipment, resultContentBeanList) {
            @Override
            public void setData(final ViewHolder holder, final DpEquipment resultContentBean) {

                // The listener returns false so the touch still reaches the row's other handlers,
                // including the long click that arms canDrag.
                holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                // Only the first touch-down after a long click starts a drag;
                                // resetting the flag keeps later touches from dragging.
                                if (canDrag) {
                                    canDrag = false;
                                    mItemTouchHelper.startDrag(holder);

                                }
                                break;
                            default:
                                break;
                        }

                        return false;
                    }
                });
                holder.setText(R.id.title, resultContentBean.getTitle());
                holder.setText(R.id.content, resultContentBean.getSubtitle());

                // Icons are chosen in order: a remote image when ico is non-empty and ico_num is
                // "8"; otherwise a local resource keyed by type and ico_num. The sensor types
                // dust, humit, air and light share the Constant.SENSOR prefix, and the two juku
                // types share the yikangmaoyan prefix. Example: type "air" with ico_num "3" looks
                // up Constant.SENSOR + "_3", and type "juku_maoyan" with ico_num "2" looks up
                // "yikangmaoyan_2".
                if (!TextUtils.isEmpty(resultContentBean.getIco()) && "8".equals(resultContentBean.getIco_num())) {
                    holder.setImageWithUrl(R.id.icon, "http://files.example/HOMEPRO/file/" + resultContentBean.getIco());
                } else if (resultContentBean.getType().equals("dust") || resultContentBean.getType().equals("humit") || resultContentBean.getType().equals("air")|| resultContentBean.getType().equals("light")) {
                    holder.setImageResource(R.id.icon,ac.deviceControl.getResource(Constant.SENSOR + "_" + resultContentBean.getIco_num()));
                } else if (resultContentBean.getType().equals("juku_camera")||resultContentBean.getType().equals("juku_maoyan")){
                    holder.setImageResource(R.id.icon,ac.deviceControl.getResource("yikangmaoyan" + "_" + resultContentBean.getIco_num()));
                }else {
                    holder.setImageResource(R.id.icon,ac.deviceControl.getResource(resultContentBean.getType() + "_" + resultContentBean.getIco_num()));
                }


            }

        };

        // 创建一个Wrapper Adapter，并将原Adapter包到里面。
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);

        // A long click does not drag by itself; it only sets canDrag so that the touch listener
        // can start the drag.
        mLRecyclerViewAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                canDrag = true;
            }
        });


        rvProject.setAdapter(mLRecyclerViewAdapter);
        rvProject.setLayoutManager(new LinearLayoutManager(_activity));
        rvProject.setItemAnimator(new DefaultItemAnimator());

        // Pull-to-refresh and load-more are both off, so the list shows only the content of the
        // host that was passed in.
        rvProject.setPullRefreshEnabled(false);
        rvProject.setLoadMoreEnabled(false);

        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public boolean isLongPressDragEnabled() {
                // Returning false means drags start only through startDrag in the row touch
                // listener.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Rows can move up or down; a swipe flag of 0 turns swiping off.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Wrapper positions run one higher than list indices, so position 0 and anything
                // past the list size are refused. Example: dragging from position 2 to position 3
                // swaps list indices 1 and 2.
                if (fromPosition < 1 || toPosition < 1
                        || fromPosition > resultContentBeanList.size()
                        || toPosition > resultContentBeanList.size()) {
                    return false;
                }
                Collections.swap(resultContentBeanList, fromPosition - 1, toPosition - 1);
                // The move is reported with wrapper positions, because those are the positions the
                // RecyclerView displays.
                mLRecyclerViewAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            /**
             * 滑动时改变Item的背景色
             *
             * @param viewHolder
             * @param direction
             */
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // A non-zero direction turns the row light grey.
                if (direction != 0) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }

                super.onSelectedChanged(viewHolder, direction);
            }

            /**
             * 当手指松开的时候（拖拽完成的时候）
             *
             * @param recyclerView
             * @param viewHolder
             */
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Setting the background to 0, which is transparent, undoes the grey from onSwiped
                // once the row is released.
                viewHolder.itemView.setBackgroundColor(0);
            }
        });

        // Drags only work once the helper is attached to rvProject.
        mItemTouchHelper.attachToRecyclerView(rvProject);


    }

    /**
     * Forwards a Uri to the hosting context while one is attached; after onDetach the call is
     * ignored.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks the interface fails at once with a RuntimeException
        // that names that context.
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
        // Dropping the reference keeps the detached fragment from calling into its old host.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; the fragment must not touch them after this.
        unbinder.unbind();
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
