package net.tordavan.app.hyw.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 *
 * @desc 适用于设置RecycViwe在scrollview中的高度设置
 */


public class RecycViewUtility {
    /**
     * 设置RecycView的高度
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(RecyclerView listView){
        RecyclerView.Adapter listAdapter = listView.getAdapter();
        if(listAdapter==null){
            return;
        }

        int totalHeight = 0;

        int i = 0;
        if(i<listAdapter.getItemCount()){
            View listItem = listAdapter.onCreateViewHolder(listView,i).itemView;
            listItem.measure(0, 0);
            listItem.getMeasuredHeight();
        }else{
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.width = totalHeight;
            listView.setLayoutParams(params);
        }
    }
}
