/*
 * Binds a two-level tree of parent (grade-1) rows and task (grade-2) rows. In normal mode, tapping
 * a task row opens the task edit screen, and the condition button opens task configuration. The
 * task's toggle hands the requested on/off state to ApiListener and then flips itself back. In
 * edit mode the toggle is locked, and a check box on every row drives hardwareMap, map, tasknum
 * and hs, which the caller reads through the getters. Each check change triggers a full rebind.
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
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tordavan.app.hyw.R;
import net.tordavan.app.hyw.api.command.Constant;
import net.tordavan.app.hyw.app.DpAppContext;
import net.tordavan.app.hyw.ui.task.DpConfigureTaskActivity;
import net.tordavan.app.hyw.ui.task.DpEditTaskActivty;
import net.tordavan.app.hyw.utils.DpUIHelper;
import net.tordavan.app.hyw.utils.LogUtils;

public class TaskManageTreeRecyclerAdapter extends TreeRecyclerAdapter {
    private Activity activity;
    /**
     * In normal mode a tap on a task toggle calls this listener directly, so setApiListener must
     * be called before the list is shown.
     */
    private ApiListener listener;
    /**
     * Only the exact value "edit" enables check-box mode. The empty default gives normal mode.
     */
    private String edit="";
    DpAppContext ac;
    private String type;
    private Integer button_position;
    private String task_num;
    private String host_ip;
    static class MyHolder extends RecyclerView.ViewHolder {
        public TextView label2;
        public TextView label;
        public ImageView icon_4,icon_5;
        ToggleButton toggleButton,condition;
        View area_line;
        private CheckBox checkBox;
        public MyHolder(View itemView) {
            super(itemView);
            label2 = (TextView) itemView.findViewById(R.id.id_treenode_label_2);
            label = (TextView) itemView.findViewById(R.id.id_treenode_label);
            icon_4 = (ImageView) itemView.findViewById(R.id.icon_4);
            icon_5 = (ImageView) itemView.findViewById(R.id.icon_5);
            area_line= itemView.findViewById(R.id.area_line);
            toggleButton=(ToggleButton)itemView.findViewById(R.id.mTogBtn);
            condition = (ToggleButton) itemView.findViewById(R.id.conditionTogBtn);
            checkBox= (CheckBox) itemView.findViewById(R.id.checkbox);

        }
    }
    String isOpen="";
    /**
     * Check state of parent rows, keyed by node id. A missing key is bound as unchecked.
     */
    Map<Integer, Boolean> hardwareMap = new HashMap<>();
    /**
     * Check state of task rows, keyed by node id. A missing key is bound as unchecked.
     */
    Map<Integer, Boolean> map = new HashMap<>();
    /**
     * Maps the task number of each task touched in edit mode to its latest state. Unchecked tasks
     * remain in the map with false.
     */
    Map<String, Boolean> tasknum = new HashMap<>();
    /**
     * Parent ids, added on check and removed on uncheck, so duplicates are expected. Example: task
     * 20 under parent 4 is already checked, so hs is [4]. Checking parent 4 then adds one 4 for
     * the parent and one for task 21, but none for task 20, whose state does not change. The
     * result is [4, 4, 4].
     */
    List<Integer> hs = new ArrayList<>();
    public TaskManageTreeRecyclerAdapter(RecyclerView mTree, Activity activity, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand, String type,String edit) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
        this.type = type;
        this.edit=edit;
        this.activity = activity;
        registerReciver();
    }
    public TaskManageTreeRecyclerAdapter(RecyclerView mTree, Activity activity, Context context, List<Node> datas, int defaultExpandLevel, String type,String edit,DpAppContext ac) {
        super(mTree, context, datas, defaultExpandLevel);
        this.type = type;
        this.edit=edit;
        this.activity = activity;
        this.ac=ac;
    }
    public DpAppContext getAc() {
        return ac;
    }

    public void setAc(DpAppContext ac) {
        this.ac = ac;
    }

    public ApiListener getApiListener() {
        return listener;
    }

    public void setApiListener(ApiListener listener) {
        this.listener = listener;
    }

    public Map<String, Boolean> getTasknum() {
        return tasknum;
    }

    public void setTasknum(Map<String, Boolean> tasknum) {
        // The listeners write into the instance set here, and the same holds for setHs and setMap.
        // A caller holding an earlier instance stops seeing changes.
        this.tasknum = tasknum;
    }

    public List<Integer> getHs() {
        return hs;
    }

    public void setHs(List<Integer> hs) {
        this.hs = hs;
    }

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    public void setMap(Map<Integer, Boolean> map) {
        this.map = map;
    }
    private void registerReciver() {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item root's XML layout params are not resolved against
        // the RecyclerView.
        MyHolder myHolder = new MyHolder(View.inflate(mContext, R.layout.task_manage_list_item, null));
        return myHolder;
    }

    @Override
    public void onBindViewHolder(final Node node, final RecyclerView.ViewHolder holder, int position) {
        final MyHolder viewHolder = (MyHolder) holder;
        // Keeps the holder out of the recycle pool, because the branches below hide views on
        // parent rows and never show them again.
        viewHolder.setIsRecyclable(false);
        viewHolder.label.setText(node.getName());
        viewHolder.label2.setText(node.getName());
        if(!edit.equals("edit")){
            // Installed again on every bind in normal mode. Only taps on task rows open the edit
            // screen, with ids passed as text.
            setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {
                    if (node.getiGrade() == 2) {
                        Log.i("onResponse","task_id:"+node.getId());
                        Bundle bundle = new Bundle();
                        bundle.putString("task_type", "edit");
                        bundle.putString("task_id", "" + node.getId());
                        bundle.putString("task_num", "" + node.getTask_num());
                        bundle.putString("hardware_no",node.getParent().getHardware_no());
                        DpUIHelper.jump(activity, DpEditTaskActivty.class,bundle);
                    }
                }
            });
        }
        //设置树结构
        if (node.getiGrade() == 1) {
            viewHolder.area_line.setAlpha(0);
            // Parent rows hide both buttons and the subtitle, so they carry only the name, the
            // icon and the expand arrow.
            viewHolder.toggleButton.setVisibility(View.GONE);
            viewHolder.condition.setVisibility(View.GONE);
            viewHolder.label2.setVisibility(View.GONE);
            viewHolder.icon_4.setImageResource(R.drawable.area_hardware);
            // These sizes are raw pixels. The cast requires icon_4's parent to be a LinearLayout.
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.icon_4.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = 80;
            linearParams.width = 80;
            viewHolder.icon_4.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
            viewHolder.label.getPaint().setFakeBoldText(true);
            // The arrow points down while the row is collapsed and up while it is expanded.
            if (!node.isExpand()) {
                viewHolder.icon_5.setImageResource(R.drawable.allow_down_green);
            } else {
                viewHolder.icon_5.setImageResource(R.drawable.allow_up_green);
            }
        } else if (node.getiGrade() == 2) {
            viewHolder.icon_4.setImageResource(R.drawable.task_logo);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) viewHolder.icon_4.getLayoutParams(); //取控件当前的布局参数
            linearParams.height = 50;
            linearParams.width = 50;
            viewHolder.icon_4.setLayoutParams(linearParams);//使设置好的布局参数应用到控件
            viewHolder.icon_5.setImageResource(R.drawable.area_allow_right);
            viewHolder.label2.setText(node.getSubTitle());
            // The toggle mirrors isOpen: only "1" shows as on, and any other value, including an
            // empty one, shows as off.
            if(node.getIsOpen().equals("1")){
                viewHolder.toggleButton.setChecked(true);
            }else {
                viewHolder.toggleButton.setChecked(false);
            }

        }

        if(edit.equals("edit")){
            viewHolder.icon_5.setVisibility(View.GONE);
                // Unlike the scene list, every row gets a check box, whatever its isOpen value.
                viewHolder.checkBox.setVisibility(View.VISIBLE);


            // Detaching the old listener first keeps the setChecked calls below, which restore the
            // bound state, from firing it and changing the maps and hs.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            if(node.getiGrade()==1){
                if(hardwareMap.get(node.getId())==null){
                    viewHolder.checkBox.setChecked(false);

                }else{
                    viewHolder.checkBox.setChecked(hardwareMap.get(node.getId()));

                }
            }else{
                if(map.get(node.getId())==null){
                    viewHolder.checkBox.setChecked(false);

                }else{
                    viewHolder.checkBox.setChecked(map.get(node.getId()));
                }
            }

            // In edit mode the toggle only displays isOpen, and setClickable(false) stops taps
            // from changing it.
            viewHolder.toggleButton.setClickable(false);
            viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Bookkeeping for the tapped row itself: a parent adds its own id to hs, and a
                    // task adds its parent's id.
                    if(isChecked){
                        if(node.getiGrade()==1){
                            hs.add((Integer) node.getId());
                        }else if(node.getiGrade()==2){
                            hs.add((Integer) node.getpId());
                        }

                    }else{
                        if(node.getiGrade()==1){
                            hs.remove(node.getId());
                        }
                        else if(node.getiGrade()==2){
                            hs.remove(node.getpId());
                        }
                    }
                    if(node.getiGrade()==2){
                        // Changing a single task clears its hardware's own flag, and its hs entry,
                        // so the hardware row shows unchecked after the rebind.
                        if(Boolean.TRUE.equals(hardwareMap.put((Integer) node.getpId(),false))){
                            hs.remove(node.getpId());
                        }
                        tasknum.put(node.getTask_num(), isChecked);
                        map.put((Integer) node.getId(),isChecked);
                        LogUtils.i("getTask_num:"+node.getTask_num());
                        LogUtils.i("node:"+node.getId());
                    }else if(node.getiGrade()==1){
                        hardwareMap.put((Integer) node.getId(),isChecked);
                        // A hardware row pushes its state to every child task in map and tasknum,
                        // and adds or removes one hs entry per child whose state changes.
                        for(Object childrenNodeOneObject:node.getChildren()){
                            Node childrenOneNode=(Node)childrenNodeOneObject;
                            Boolean wasChecked=map.get((Integer) childrenOneNode.getId());
                            // A missing entry counts as unchecked. Tasks already in the target
                            // state leave hs untouched, so no extra entry is added or removed.
                            boolean changed=isChecked!=(wasChecked!=null&&wasChecked);
                            map.put((Integer) childrenOneNode.getId(),isChecked);
                            if(changed&&isChecked){
                                hs.add((Integer) childrenOneNode.getpId());
                            }else if(changed){
                                hs.remove(childrenOneNode.getpId());
                            }
                            tasknum.put(childrenOneNode.getTask_num(), isChecked);
                            LogUtils.i("getTask_num:"+childrenOneNode.getTask_num());
                            LogUtils.i("childrenOneNode:"+childrenOneNode.getId());

                        }

                    }
                    // Rebinds all rows so the parent and its tasks redraw from the updated maps.
                    // Listeners are detached before each setChecked, so this does not loop.
                    notifyDataSetChanged();
                }
            });
        }else{
            // Parent rows get no listeners in normal mode; their buttons were hidden above.
            if(node.getiGrade() != 1){
                viewHolder.condition.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("onResponse", "task_num:" + node.getTask_num() + " hardware_no:" + node.getParent().getHardware_no());
                        Bundle bundle=new Bundle();
                        bundle.putString("task_id",""+node.getId());
                        // Writes the parent id into a shared static field that outlives this row,
                        // and each tap overwrites it before the configuration screen opens.
                        Constant.TANK_HARDWARE=node.getpId()+"";
                        bundle.putString("task_num",node.getTask_num());
                        bundle.putString("hardware_id",""+node.getpId());
                        bundle.putString("hardware_no",node.getParent().getHardware_no());
                        bundle.putString("type","edit");
                        DpUIHelper.jump(activity,DpConfigureTaskActivity.class,bundle);
                    }
                });

                viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the holder's current position onto the node, so the listener
                        // receives the row position along with the node.
                        node.setPosition(holder.getPosition());
                        Log.i("onResponse", "task_num:" + node.getTask_num() + " hardware_no:" + node.getParent().getHardware_no());
                        // By the time onClick runs, the toggle already holds its new state, so
                        // isChecked is the state the user asked for.
                        if(((ToggleButton) v).isChecked()){
                            listener.onSwitchControl(node,true);
                        }else{
                            listener.onSwitchControl(node,false);
                        }
                        // revert the toggle; the state is updated after the switch request
                        ((ToggleButton) v).setChecked(((ToggleButton) v).isChecked()?false:true);
                    }
                });
            }

        }
    }

    public interface ApiListener {
        /**
         * b is the state the toggle was tapped to: true for on, false for off.
         */
        void onSwitchControl(Node node, boolean b);
    }
}
