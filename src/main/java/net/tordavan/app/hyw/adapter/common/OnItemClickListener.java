/*
 * Contract for an item's tap and long-press callbacks, which receive the parent, the tapped view,
 * the bound data and the position.
 */
package net.tordavan.app.hyw.adapter.common;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener<T> {
    void onItemClick(ViewGroup parent, View view, T data, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T data, int position);
}
