/*
 * Binds a three-grade area tree to RecyclerView rows, drawing expand arrows by grade and, in edit
 * mode, a checkbox on every row. Checkbox state lives in two maps keyed by node id: hardwareMap
 * for grade 1 rows, and map for grade 2 and 3 rows. Each bind reads that state back. A tick also
 * sets the state of the row's children and grandchildren, keeps hs (a list of grade 1 ancestor
 * ids) in step, and then rebinds the whole list. Outside edit mode, tapping a grade 2 or 3 row
 * opens DpAddAreaActivity with that area's id and name and its grade 1 ancestor's hardware fields.
 * Node ids are cast to Integer throughout, so the tree must be built with Integer ids.
 */
package net.tordavan.app.hyw.adapter.tree_adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.ui.addArea.DpAddAreaActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;

/**
 * Adds checkbox editing and edit navigation on top of TreeRecyclerAdapter, which supplies mContext
 * and hands each visible Node to onBindViewHolder.
 */
public class AreaManageTreeRecyclerAdapter extends TreeRecyclerAdapter {

    private Activity activity;
    List<Node> datas;
    /**
     * Checked state of grade 1 rows by id. A missing key reads as unchecked, and no getter exposes
     * this map.
     */
    Map<Integer, Boolean> hardwareMap = new HashMap<>();
    /**
     * Checked state of grade 2 and 3 rows by id. A tick also writes it for descendants, so a row
     * can be marked before it is ever bound.
     */
    Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Holds the pId of every grade 3 row bound so far, always set to true and never removed. A
     * grade 2 id appears here only once one of its children has been displayed.
     */
    Map<Integer, Boolean> ExistChild = new HashMap<>();
    /**
     * Grade 1 ancestor ids, added once for each row that becomes checked. Duplicates are expected,
     * and each removal drops a single occurrence.
     */
    List<Integer> hs = new ArrayList<>();
    /**
     * Only the exact value "edit" turns on checkbox mode. It must not be null, because every bind
     * calls equals on it.
     */
    private String edit = "";
    private String type;

    /**
     * Passes expand and collapse icon resources to the parent adapter; the constructor below
     * leaves them out.
     */
    public AreaManageTreeRecyclerAdapter(RecyclerView mTree, Activity activity, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand, String type, String edit) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
        this.type = type;
        this.edit = edit;
        this.activity = activity;
    }

    public AreaManageTreeRecyclerAdapter(RecyclerView mTree, Activity activity, Context context, List<Node> datas, int defaultExpandLevel, String type, String edit) {
        super(mTree, context, datas, defaultExpandLevel);
        this.type = type;
        this.edit = edit;
        this.activity = activity;
    }

    /**
     * Returns the live list, not a copy, so ticks made after this call still show through it.
     */
    public List<Integer> getHs() {
        return hs;
    }

    /**
     * The list passed in becomes the one that the checkbox listeners add to and remove from.
     */
    public void setHs(List<Integer> hs) {
        this.hs = hs;
    }

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    /**
     * The next bind reads grade 2 and 3 checkbox state from this map, so rows change only once
     * they are rebound.
     */
    public void setMap(Map<Integer, Boolean> map) {
        this.map = map;
    }

    public Map<Integer, Boolean> getExistChild() {
        return ExistChild;
    }

    public void setExistChild(Map<Integer, Boolean> existChild) {
        ExistChild = existChild;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with no parent, so the inflater does not apply the layout
        // parameters on the row's root element.
        return new MyHolder(View.inflate(mContext, R.layout.area_manage_list_item, null));
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, final int position) {
        MyHolder viewHolder = (MyHolder) holder;
        // Every bind therefore gets its own holder, and listeners attached for one node never stay
        // on a row that shows another node.
        viewHolder.setIsRecyclable(false);    // 禁止viewholder被重用
        if (node.getiGrade() == 1) {
            // Alpha 0 hides the connecting line while it keeps its space in the layout.
            viewHolder.area_line.setAlpha(0);
            viewHolder.icon_4.setImageResource(R.drawable.area_hardware);
            if (!node.isExpand()) {
                viewHolder.icon_5.setImageResource(R.drawable.allow_down_green);
            } else {
                viewHolder.icon_5.setImageResource(R.drawable.allow_up_green);
            }
        } else if (node.getiGrade() == 2) {
            // The icon_4 image set here is replaced just below by the arrow chosen by expand
            // state.
            viewHolder.icon_4.setImageResource(R.drawable.area_allow_down);
            viewHolder.icon_5.setImageResource(R.drawable.area_allow_right);
            if (!node.isExpand()) {
                viewHolder.icon_4.setImageResource(R.drawable.area_allow_down);
            } else {
                viewHolder.icon_4.setImageResource(R.drawable.area_allow_up);
            }
        } else if (node.getiGrade() == 3) {
            // Runs on every bind of a grade 3 row, so the same parent id is written again with no
            // change.
            ExistChild.put((Integer) node.getpId(), true);
            // A color resource takes the place of an expand arrow for grade 3 rows.
            viewHolder.icon_4.setImageResource(R.color.dp_white);
            viewHolder.icon_5.setImageResource(R.drawable.area_allow_right);
        }
        viewHolder.label.setText(node.getName());
        if (edit.equals("edit")) {
            viewHolder.icon_5.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            //todo 判断有没子设备
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            if (node.getiGrade() == 1) {
                // An id that was never ticked has no entry and shows as unchecked.
                if (hardwareMap.get((Integer) node.getId()) == null) {
                    viewHolder.checkBox.setChecked(false);
                } else {
                    viewHolder.checkBox.setChecked(hardwareMap.get((Integer) node.getId()));
                }
            } else {
                if (map.get((Integer) node.getId()) == null) {
                    viewHolder.checkBox.setChecked(false);
                } else {
                    Log.i("onResponse", "id" + (Integer) node.getId());
                    viewHolder.checkBox.setChecked(map.get((Integer) node.getId()));
                }
            }
            // Runs on each user tick or untick, and b is the new state. It also runs for rows
            // ticked by a cascade only when they are rebound with the listener attached, not
            // during the restore.
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        // A grade 1 row records its own id, a grade 2 row its parent's id, and a
                        // grade 3 row its grandparent's id, so a grade 3 node must have its parent
                        // set.
                        if (node.getiGrade() == 1) {
                            hs.add((Integer) node.getId());
                        } else if (node.getiGrade() == 2) {
                            hs.add((Integer) node.getpId());
                        } else if (node.getiGrade() == 3) {
                            hs.add((Integer) node.getParent().getpId());
                        }
                    } else {
                        if (node.getiGrade() == 1) {
                            // The (Integer) cast selects List.remove(Object), which drops one
                            // matching occurrence; remove(int) would treat the id as an index.
                            hs.remove((Integer) node.getId());
                        } else if (node.getiGrade() == 2) {
                            // Unticking a grade 2 row also unticks its grade 1 parent. Because put
                            // returns the old value, a parent that was ticked loses one extra
                            // occurrence, so a ticked parent and a ticked row take two entries of
                            // that id out of hs.
                            if (Boolean.TRUE.equals(hardwareMap.put((Integer) node.getpId(), false))) {
                                hs.remove((Integer) node.getpId());
                            }
                            hs.remove((Integer) node.getpId());
                        } else if (node.getiGrade() == 3) {
                            // A grade 3 row clears both ancestors in the same way. With both
                            // ancestors ticked, hs loses up to three occurrences of the grade 1
                            // id.
                            if (Boolean.TRUE.equals(hardwareMap.put((Integer) node.getParent().getpId(), false))) {
                                hs.remove((Integer) node.getParent().getpId());
                            }
                            if (Boolean.TRUE.equals(map.put((Integer) node.getpId(), false))) {
                                hs.remove((Integer) node.getParent().getpId());
                            }
                            hs.remove((Integer) node.getParent().getpId());
                        }
                    }

                    // The row's own state is stored after hs has been adjusted, in the map that
                    // matches its grade.
                    if (node.getiGrade() == 1) {
                        hardwareMap.put((Integer) node.getId(), b);
                    } else {
                        map.put((Integer) node.getId(), b);
                    }
                    // Children and grandchildren take the same state. For example, checking a
                    // grade 1 node with two children, each with one child, adds its id to hs 1 + 2
                    // + 2 = 5 times. Every descendant whose state changes records the ticked node's
                    // grade 1 ancestor.
                    Integer gatewayId = (Integer) (node.getiGrade() == 1 ? node.getId() : node.getiGrade() == 2 ? node.getpId() : node.getParent().getpId());
                    for (Object childrenNodeOneObject : node.getChildren()) {
                        Node childrenOneNode = (Node) childrenNodeOneObject;
                        // A child with no entry yet counts as previously unchecked, so ticking it
                        // for the first time adds one entry to hs.
                        boolean wasOneChecked = Boolean.TRUE.equals(map.put((Integer) childrenOneNode.getId(), b));
                        if (b && !wasOneChecked) {
                            hs.add(gatewayId);
                        } else if (!b && wasOneChecked) {
                            hs.remove(gatewayId);
                        }
                        LogUtils.i("childrenOneNode:" + childrenOneNode.getId());
                        // The cascade goes down only two levels; nodes deeper than grandchildren
                        // keep their state.
                        for (Object childrenNodeTwoObject : childrenOneNode.getChildren()) {
                            Node childrenNodeTwo = (Node) childrenNodeTwoObject;
                            boolean wasTwoChecked = Boolean.TRUE.equals(map.put((Integer) childrenNodeTwo.getId(), b));
                            if (b && !wasTwoChecked) {
                                hs.add(gatewayId);
                            } else if (!b && wasTwoChecked) {
                                hs.remove(gatewayId);
                            }
                            LogUtils.i("childrenNodeTwo:" + childrenNodeTwo.getId());
                        }
                    }
                    // Rebinds every row so that cascaded children and cleared ancestors show their
                    // new boxes; the listener is detached while each row restores its state.
                    notifyDataSetChanged();
                }
            });
        } else if (node.getiGrade() != 1) {
            viewHolder.edit_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("area_id", "" + node.getId());
                    bundle.putString("area_name", "" + node.getName());
                    // Stays empty unless the row is grade 3.
                    bundle.putString("parent_id", "");
                    // The two grade 2 branches differ only in hasChild, and both take their
                    // hardware fields from the grade 1 parent.
                    if (node.getChildren().size() > 0 && node.getiGrade() == 2) {
                        bundle.putBoolean("hasChild", true);
                        bundle.putString("type", "isPlot");
                        bundle.putString("hardware_no", node.getParent().getHardware_no());
                        bundle.putString("hardware_id", node.getParent().getHardware_id());
                    } else if (node.getChildren().size() == 0 && node.getiGrade() == 2) {
                        bundle.putBoolean("hasChild", false);
                        bundle.putString("type", "isPlot");
                        bundle.putString("hardware_no", node.getParent().getHardware_no());
                        bundle.putString("hardware_id", node.getParent().getHardware_id());
                    } else if (node.getiGrade() == 3) {
                        LogUtils.i("type:isLayer noChild");
                        bundle.putString("type", "isLayer");
                        bundle.putBoolean("hasChild", false);
                        bundle.putString("parent_id", "" + node.getpId());
                        bundle.putString("hardware_no", node.getParent().getParent().getHardware_no());
                        bundle.putString("hardware_id", node.getParent().getParent().getHardware_id());
                    }
                    Log.i("onResponse", "jumpid:" + node.getId());
                    DpUIHelper.jump(activity, DpAddAreaActivity.class, bundle);
                }
            });
        }
    }


    /**
     * Looks up the row's child views once for each holder, and each bind then only sets their
     * contents.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public ImageView icon_4;
        public ImageView icon_5;
        private CheckBox checkBox;
        LinearLayout edit_ll;
        public View area_line;

        public MyHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.id_treenode_label);
            icon_4 = (ImageView) itemView.findViewById(R.id.icon_4);
            icon_5 = (ImageView) itemView.findViewById(R.id.icon_5);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            edit_ll = (LinearLayout) itemView.findViewById(R.id.edit_ll);
            area_line = (View) itemView.findViewById(R.id.area_line);
        }
    }
}
