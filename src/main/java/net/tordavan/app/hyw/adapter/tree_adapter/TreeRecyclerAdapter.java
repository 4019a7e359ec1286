package net.tordavan.app.hyw.adapter.tree_adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for a tree given as a flat list of Nodes: a node's parent is the node
 * whose id equals its pId and whose grade is one less (grade 1 nodes are roots). Rows show the
 * nodes whose ancestors are all expanded, in tree order, indented by depth; tapping a row with
 * children expands or collapses it and tells the OnTreeNodeClickListener.
 * <p>
 * Subclasses make the row holders and fill them in onBindViewHolder(node, holder, position).
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Indent per tree level, in pixels.
	 */
	private static final int LEVEL_INDENT = 30;

	protected Context mContext;

	protected RecyclerView mTree;

	/**
	 * All nodes in tree order (each parent before its children).
	 */
	protected List<Node> mAllNodes;

	/**
	 * The nodes shown now.
	 */
	protected List<Node> mNodes;

	private int iconExpand = -1;

	private int iconNoExpand = -1;

	private OnTreeNodeClickListener onTreeNodeClickListener;

	/**
	 * @param defaultExpandLevel nodes down to this level (roots are level 1) start expanded
	 * @param iconExpand         icon of an expanded node with children (-1: none)
	 * @param iconNoExpand       icon of a collapsed node with children (-1: none)
	 */
	public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel,
			int iconExpand, int iconNoExpand) {
		this.mTree = mTree;
		this.mContext = context;
		this.iconExpand = iconExpand;
		this.iconNoExpand = iconNoExpand;
		for (Node node : datas) {
			node.iconExpand = iconExpand;
			node.iconNoExpand = iconNoExpand;
		}
		mAllNodes = buildTree(datas, defaultExpandLevel);
		mNodes = filterVisibleNodes(mAllNodes);
	}

	public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
		this(mTree, context, datas, defaultExpandLevel, -1, -1);
	}

	/**
	 * Links parents and children (again from scratch, as the same nodes may be given to a new
	 * adapter), then lists the nodes depth first.
	 */
	private List<Node> buildTree(List<Node> datas, int defaultExpandLevel) {
		for (Node node : datas) {
			node.setParent(null);
			node.setChildren(new ArrayList<Node>());
		}
		List<Node> roots = new ArrayList<Node>();
		for (Node node : datas) {
			Node parent = findParent(datas, node);
			if (parent == null) {
				roots.add(node);
			} else {
				node.setParent(parent);
				parent.getChildren().add(node);
			}
		}
		List<Node> result = new ArrayList<Node>();
		for (Node root : roots) {
			addNode(result, root, defaultExpandLevel, 1);
		}
		return result;
	}

	private Node findParent(List<Node> datas, Node node) {
		if (node.getiGrade() == 1 || node.getpId() == null) {
			return null;
		}
		for (Node candidate : datas) {
			if (candidate == node || !node.getpId().equals(candidate.getId())) {
				continue;
			}
			if (node.getiGrade() <= 0 || candidate.getiGrade() == node.getiGrade() - 1) {
				return candidate;
			}
		}
		return null;
	}

	private void addNode(List<Node> result, Node node, int defaultExpandLevel, int level) {
		result.add(node);
		if (level <= defaultExpandLevel) {
			node.setExpand(true);
		}
		setNodeIcon(node);
		for (Object child : node.getChildren()) {
			addNode(result, (Node) child, defaultExpandLevel, level + 1);
		}
	}

	private void setNodeIcon(Node node) {
		if (node.isLeaf()) {
			node.setIcon(-1);
		} else {
			node.setIcon(node.isExpand() ? iconExpand : iconNoExpand);
		}
	}

	private List<Node> filterVisibleNodes(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (isShown(node)) {
				setNodeIcon(node);
				result.add(node);
			}
		}
		return result;
	}

	private boolean isShown(Node node) {
		Node parent = node.getParent();
		while (parent != null) {
			if (!parent.isExpand()) {
				return false;
			}
			parent = parent.getParent();
		}
		return true;
	}

	/**
	 * Expands or collapses the node shown at position (only a node with children).
	 */
	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		if (node != null && !node.isLeaf()) {
			node.setExpand(!node.isExpand());
			mNodes = filterVisibleNodes(mAllNodes);
			notifyDataSetChanged();
		}
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
		this.onTreeNodeClickListener = onTreeNodeClickListener;
	}

	/**
	 * Redraws the row of a node whose state changed (e.g. a task switched on or off).
	 */
	public void notifyDataSwitch(Node node) {
		int position = mNodes.indexOf(node);
		if (position >= 0) {
			notifyItemChanged(position);
		} else {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getItemCount() {
		return mNodes.size();
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final Node node = mNodes.get(position);
		// Rows inflated without a parent have no layout params of their own: they take the
		// list's full width.
		ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
		if (params == null || params.width != ViewGroup.LayoutParams.MATCH_PARENT) {
			holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		holder.itemView.setPadding(node.getLevel() * LEVEL_INDENT, holder.itemView.getPaddingTop(),
				holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int current = holder.getAdapterPosition();
				if (current == RecyclerView.NO_POSITION) {
					return;
				}
				expandOrCollapse(current);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, current);
				}
			}
		});
		onBindViewHolder(node, holder, position);
	}

	public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);
}
