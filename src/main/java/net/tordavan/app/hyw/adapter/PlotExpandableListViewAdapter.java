/*
 * Binds area groups (DpArea_Child) and a parallel list of equipment lists to an
 * ExpandableListView. Group rows show the area's child_name and an arrow for the expanded state.
 * Child rows are DpAreaEquipmentTpl views built by reflection and filled through BaseTpl.setBean.
 * getDate builds a flat equipment list from each area's own getContent list instead of from
 * childArray. The setters replace the lists without redrawing.
 */
package net.tordavan.app.hyw.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.bean.DpArea_Child;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.view.BaseTpl;
import net.tordavan.app.hyw.view.DpAreaEquipmentTpl;

/**
 * 区域可编辑的适配器
 */
public class PlotExpandableListViewAdapter extends BaseExpandableListAdapter {

    private GroupHolder groupHolder;

    private ChildHolder childHolder;

    /**
     * Must stay index-aligned with childArray, because children are looked up by group position.
     */
    private ArrayList<DpArea_Child> groupArray = new ArrayList<>();
    private ArrayList<ArrayList<DpEquipment>> childArray = new ArrayList<>();
    private Class itemClass;
    private Activity activity;
    private boolean isEditable;
    private ExpandableListView listView;
    /**
     * A reusable buffer filled by getDate; each call clears it and hands back the same list
     * object.
     */
    private ArrayList<DpEquipment> allArray = new ArrayList<>();

    /**
     * 获取 在编辑状态 表示正在点击编辑选择设备
     *
     * @return
     */
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * 设置是否编辑
     *
     * @param editable
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
    }


    public PlotExpandableListViewAdapter(Activity activity,
                                         ArrayList<DpArea_Child> groupArray,
                                         ArrayList<ArrayList<DpEquipment>> childArray) {

        this.activity = activity;
        this.groupArray = groupArray;
        this.childArray = childArray;

    }

    //一级菜单
    @Override
    public int getGroupCount() {
        // Both branches of the conditional give the list size, so an empty list returns 0.
        return groupArray.size() == 0 ? 0 : groupArray.size();
    }

    //二级菜单
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if childArray has no entry for groupPosition.
        return childArray.get(groupPosition).size() == 0 ? 0 : childArray.get(groupPosition).size();
    }

    //一级菜单
    @Override
    public Object getGroup(int groupPosition) {
        // Both branches return the stored element, null included.
        return groupArray.get(groupPosition) == null ? null : groupArray.get(groupPosition);
    }

    //二级菜单
    @Override
    public DpEquipment getChild(int groupPosition, int childPosition) {
        // Both branches return the stored item, null included; the return type is narrowed to
        // DpEquipment so getChildView needs no cast.
        return childArray.get(groupPosition).get(childPosition) == null ? null : childArray.get(groupPosition).get(childPosition);
    }

    // grop and child are(1,2...)
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // data other than the data in the sub-list is obtained,
    // there may be a repeat, the function returns a unique integer identifier pointed
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    // pointed to the underlying data id is changed or not
    @Override
    public boolean hasStableIds() {
        return false;
    }

    // Get a parent display view,
    // the parameters: representatives which an expandable list item is part of, whether the panel opened, an old view type, the parent container,
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        Log.i("expand", "getGroupView");
        //自定义组视图
        if (convertView == null) {
            // Uses the plot_group layout, and the holder is kept as the row's tag for reuse.
            convertView = LayoutInflater.from(activity).inflate(R.layout.plot_group, null);

            groupHolder = new GroupHolder();

            groupHolder.title = (TextView) convertView
                    .findViewById(R.id.group_title);


            //箭头提示框
            groupHolder.arrow = (ImageView) convertView
                    .findViewById(R.id.arrow);
            groupHolder.area_group = (LinearLayout) convertView.findViewById(R.id.area_grounp);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The title comes from child_name, unlike the hardware adapter, which uses getTitle.
        groupHolder.title.setText(groupArray.get(groupPosition).getChild_name());


        // Dynamic arrow changes
        if (isExpanded) {
            // The arrow points down when the group is expanded and right when it is collapsed.
            groupHolder.arrow.setImageResource(R.drawable.allow_down_main);
        } else {
            groupHolder.arrow.setImageResource(R.drawable.allow_right_main);
        }

        return convertView;
    }

    /**
     * Gets a sub-list of display views
     * the parameters: representatives which an expandable list item is part of,the position (for the sub-list entries),
     * whether the last child in the list, an old view type, the parent container
     *
     * @param groupPosition
     * @param childPosition
     * @param isLastChild   是否是尾视图
     * @param convertView
     * @param parent
     * @return
     */

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        Log.i("expand", "getChildView");
        //自定义可编辑子视图
        if (convertView == null) {
            // If the reflective construction fails, convertView stays null and the instanceof
            // check below skips binding.
            try {
                Constructor constructor;
                constructor = DpAreaEquipmentTpl.class.getConstructor(Context.class);
                convertView = (View) constructor.newInstance(activity);
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("xxx", "获取不到方法");
            }
        }

        // The instanceof check also covers any recycled view that is not a BaseTpl; such a view is
        // returned without new data.
        if (convertView instanceof BaseTpl) {
            DpEquipment equipment = getChild(groupPosition, childPosition);
            BaseTpl baseTpl = (BaseTpl) convertView;
            // setBean receives the equipment item and its position within the group.
            baseTpl.setBean(equipment, childPosition);
            Log.i("xxx", "setBean," + equipment.getTitle() + "id===" + equipment.getEquipment_id() + ",no===" + equipment.getEquipment_no() + ",ischeck==" + equipment.isChecked());
        }
        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child click events.
        return true;
    }

    /**
     * Caches the group row's views and is stored as that row's tag.
     */
    class GroupHolder {
        TextView title;
        ImageView arrow;
        LinearLayout area_group;

    }

    class ChildHolder {
        ImageView icon_iv;
        TextView title_tv;
        TextView content_tv;
        CheckBox checkBox;
        ImageView arrow_iv;
    }


    public ArrayList<DpArea_Child> getGroupArray() {
        return groupArray;
    }

    /**
     * Only replaces the reference; the list redraws on the next notifyDataSetChanged.
     */
    public void setGroupArray(ArrayList<DpArea_Child> groupArray) {
        this.groupArray = groupArray;
    }

    public ArrayList<ArrayList<DpEquipment>> getChildArray() {
        return childArray;
    }

    /**
     * Only replaces the reference; it must stay aligned with groupArray.
     */
    public void setChildArray(ArrayList<ArrayList<DpEquipment>> childArray) {
        this.childArray = childArray;
    }

    /**
     * Walks the areas in order. For example, areas whose content lists hold 2 and 3 items yield 5
     * items, with the first area's items first.
     */
    public ArrayList<DpEquipment> getDate() {
        allArray.clear();
        for (DpArea_Child area_child : groupArray) {
            for (DpEquipment equipment : area_child.getContent()) {
                allArray.add(equipment);
            }
        }
        return allArray;
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the adapter; any message it receives triggers a redraw.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
            super.handleMessage(msg);
        }

    };

}
