/*
 * A base RecyclerView row holder that hands the item view to the superclass and keeps a
 * no-argument click callback given at construction.
 */
package net.tordavan.app.hyw.adapter.link_equipment_adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DpBaseHolder extends RecyclerView.ViewHolder {

    private OnClickLinster linster;

    public interface OnClickLinster{
        public void onClick();
    }
    public DpBaseHolder(View itemView, OnClickLinster linster) {
        super(itemView);
        this.linster = linster;
    }
}
