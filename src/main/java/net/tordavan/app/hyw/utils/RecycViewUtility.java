/*
 * Fixes a RecyclerView's height to the sum of its items' heights, so that it can be laid out fully
 * inside a scrolling parent.
 */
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
        // Without an adapter the layout height is left unchanged; with zero items it becomes 0.
        if(listAdapter==null){
            return;
        }

        int totalHeight = 0;

        int i = 0;
        for(; i<listAdapter.getItemCount(); i++){
            // Each item gets a new, unbound view holder of its view type, so the measured height
            // is that of the empty layout, not of the bound data.
            View listItem = listAdapter.onCreateViewHolder(listView,listAdapter.getItemViewType(i)).itemView;
            // Measures with no size limit in either direction, giving each view its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }
}
