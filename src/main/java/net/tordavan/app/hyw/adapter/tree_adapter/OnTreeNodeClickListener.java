/*
 * Declares a single callback that takes a tree Node and an int position.
 */
package net.tordavan.app.hyw.adapter.tree_adapter;

public interface OnTreeNodeClickListener {
    void onClick(Node node, int position);
}
