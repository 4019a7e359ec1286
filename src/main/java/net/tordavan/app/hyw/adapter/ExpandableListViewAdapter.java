/*
 * Binds a list of hardware groups and a parallel list of equipment lists to an ExpandableListView,
 * where the children of group i are childArray.get(i). Group rows show the title, an icon chosen
 * by is_op, and an arrow that follows the expanded state. A button on each group row opens
 * DpSortActivity for that hardware id. In edit mode, groups whose is_op is "1" also show a
 * select-all checkbox that writes the same checked flag to the group and to each of its equipment
 * items, then redraws. Child rows show an icon, a title and a subtitle, plus either a checkbox (in
 * edit mode, under an is_op "1" group) or an arrow.
 */
package net.tordavan.app.hyw.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.bean.DpEquipment;
import net.tordavan.app.hyw.bean.DpHardWare;
import net.tordavan.app.hyw.ui.common.DpSortActivity;
import net.tordavan.app.hyw.utils.DpUIHelper;

/**
 * ExpandableListView适配器
 */
public class ExpandableListViewAdapter extends BaseExpandableListAdapter {

    /**
     * Points at the holder of whichever group row was bound last; getGroupView reassigns it on
     * every call, so it only describes the current row during that call.
     */
    private GroupHolder groupHolder;

    private ChildHolder childHolder;

    /**
     * Must stay index-aligned with childArray: each group position needs a matching entry there,
     * or the lookups by groupPosition throw IndexOutOfBoundsException.
     */
    private ArrayList<DpHardWare> groupArray = new ArrayList<>();
    private ArrayList<ArrayList<DpEquipment>> childArray = new ArrayList<>();
    private Class itemClass;
    private Activity activity;
    /**
     * Read only while rows are bound, so changing it through setEditable shows up only after the
     * list redraws.
     */
    private boolean isEditable;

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


    /**
     * Keeps the caller's lists by reference, so later changes the caller makes to them appear
     * after the next notifyDataSetChanged.
     */
    public ExpandableListViewAdapter(Activity activity,
                                     ArrayList<DpHardWare> groupArray,
                                     ArrayList<ArrayList<DpEquipment>> childArray) {

        this.activity = activity;
        this.groupArray = groupArray;
        this.childArray = childArray;

    }

    //一级菜单
    @Override
    public int getGroupCount() {
        return groupArray.size();
    }

    //二级菜单
    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if childArray has fewer entries than groupArray, because it indexes childArray by
        // groupPosition.
        return childArray.get(groupPosition).size();
    }

    //一级菜单
    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }

    //二级菜单
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childArray.get(groupPosition).get(childPosition);
    }

    // grop and child are(1,2...)
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds below returns false.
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
            // Inflated with a null parent; the holder is attached with setTag so recycled rows
            // skip the findViewById calls.
            convertView = LayoutInflater.from(activity).inflate(R.layout.hardware_group, null);

            groupHolder = new GroupHolder();

            groupHolder.title = (TextView) convertView
                    .findViewById(R.id.group_title);

            groupHolder.user = (ImageView) convertView
                    .findViewById(R.id.group_user);

            //箭头提示框
            groupHolder.arrow = (ImageView) convertView
                    .findViewById(R.id.arrow);

            //全部选择
            groupHolder.all_check_iv = (ImageView) convertView.findViewById(R.id.checkbox);

            //头部按钮
            groupHolder.toggleButton = (Button) convertView.findViewById(R.id.conditionTogBtn);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        groupHolder.title.setText(groupArray.get(groupPosition).getTitle());
        // An is_op of "1" selects the admin icon, and any other value selects the user icon.
        if (groupArray.get(groupPosition).getIs_op().equals("1")) {
            //是管理员
            groupHolder.user.setImageResource(R.drawable.hw_device_admin);
        } else {
            groupHolder.user.setImageResource(R.drawable.hw_device_user);
        }
        // Dynamic arrow changes
        if (isExpanded) {
            groupHolder.arrow.setImageResource(R.drawable.arrow_down);
        } else {
            groupHolder.arrow.setImageResource(R.drawable.vstc_right);
        }

        //是否可以全选
        if (isEditable) {
            //只有管理员设备才可以选择设备
            if (groupArray.get(groupPosition).getIs_op().equals("1")) {
                groupHolder.all_check_iv.setVisibility(View.VISIBLE);
                if (groupArray.get(groupPosition).isChecked()) {
                    groupHolder.all_check_iv.setImageResource(R.drawable.dp_ic_checked);
                } else {
                    groupHolder.all_check_iv.setImageResource(R.drawable.dp_ic_uncheck);
                }
                // The listener is reattached on each bind because it captures groupPosition; a
                // recycled row then acts on its current group. For example, clicking an unchecked
                // group with three items checks the group and all three items, and clicking again
                // unchecks all four.
                groupHolder.all_check_iv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        groupArray.get(groupPosition).setChecked(!groupArray.get(groupPosition).isChecked());
                        boolean isCheck = false;
                        if (groupArray.get(groupPosition).isChecked()) {
                            isCheck = true;
                        }
                        for (DpEquipment equipment : childArray.get(groupPosition)) {
                            equipment.setChecked(isCheck);
                        }
                        // Redraws both the group checkbox and the visible child checkboxes so they
                        // match the flags just written.
                        notifyDataSetChanged();
                    }
                });
            } else {
                groupHolder.all_check_iv.setVisibility(View.GONE);
            }
        } else {
            groupHolder.all_check_iv.setVisibility(View.GONE);
        }

        // String concatenation turns the hardware id into a string, and the type key is always
        // "Equipment".
        groupHolder.toggleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("hardware_id", groupArray.get(groupPosition).getHardware_id() + "");
                bundle.putString("type", "Equipment");
                DpUIHelper.jump(activity, DpSortActivity.class, bundle);
            }
        });

        return convertView;
    }

    // Gets a sub-list of display views
    // the parameters: representatives which an expandable list item is part of,the position (for the sub-list entries),
    // whether the last child in the list, an old view type, the parent container
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        Log.i("expand", "getChildView==========");
        //自定义子视图
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.dp_item_edit_equipment, null);
            childHolder = new ChildHolder();
            childHolder.icon_iv = (ImageView) convertView.findViewById(R.id.icon);
            childHolder.title_tv = (TextView) convertView.findViewById(R.id.title);
            childHolder.content_tv = (TextView) convertView.findViewById(R.id.content);
            childHolder.check_iv = (ImageView) convertView.findViewById(R.id.checkbox);
            childHolder.arrow_iv = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // The group is looked up as well, because whether a child's checkbox shows depends on its
        // group's is_op.
        DpEquipment equipment = (DpEquipment) getChild(groupPosition, childPosition);
        DpHardWare hardWare = groupArray.get(groupPosition);

        // The application object supplies the image loader and device icon map. A remote file is
        // used when ico is non-empty and ico_num is "8"; otherwise the drawable comes from
        // deviceControl.
        DpAppContext ac = (DpAppContext) activity.getApplication();

        //显示图片
        if (!TextUtils.isEmpty(equipment.getIco()) && "8".equals(equipment.getIco_num()))
            ac.imageLoader.displayImage("http://app.example/HOMEPRO/file/" + equipment.getIco(), childHolder.icon_iv);
        else
            ac.imageLoader.displayImage("drawable://" + ac.deviceControl.getDeviceIconMaps(equipment, equipment.getIco_num()), childHolder.icon_iv);

        childHolder.title_tv.setText(equipment.getTitle());
        childHolder.content_tv.setText(equipment.getSubtitle());

        //是否选择设备
        if (isEditable) {
            // Calling equals on the constant means a null is_op counts as not "1" instead of
            // throwing.
            if ("1".equals(hardWare.getIs_op())) {
                childHolder.check_iv.setVisibility(View.VISIBLE);
                if (equipment.isChecked()) {
                    childHolder.check_iv.setImageResource(R.drawable.dp_ic_checked);
                } else {
                    childHolder.check_iv.setImageResource(R.drawable.dp_ic_uncheck);
                }
            } else {
                childHolder.check_iv.setVisibility(View.GONE);
            }
            childHolder.arrow_iv.setVisibility(View.GONE);
        } else {
            childHolder.check_iv.setVisibility(View.GONE);
            childHolder.arrow_iv.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Returning true lets the list deliver child click events.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Caches a group row's views and is stored as that row's tag.
     */
    class GroupHolder {
        TextView title;
        ImageView user;
        ImageView arrow;
        ImageView all_check_iv;
        Button toggleButton;
    }

    /**
     * Caches a child row's views, reused in the same way as GroupHolder.
     */
    class ChildHolder {
        ImageView icon_iv;
        TextView title_tv;
        TextView content_tv;
        ImageView check_iv;
        ImageView arrow_iv;
    }

    /**
     * Replaces both lists together, keeping them aligned, before asking the base class to redraw.
     */
    public void notifyDataSetChanged(ArrayList<DpHardWare> groupArray,
                                     ArrayList<ArrayList<DpEquipment>> childArray) {
        this.groupArray = groupArray;
        this.childArray = childArray;
        super.notifyDataSetChanged();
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
