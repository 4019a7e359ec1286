/*
 * Holds one tree node: a generic id and parent id, a display name, a grade number, expand and
 * selection flags, optional hardware and task strings, and an optional bean. Tree links go both
 * ways, as a parent reference and a children list. Depth and parent-expansion checks walk those
 * links instead of reading stored values. Collapsing a node collapses its whole subtree, while
 * expanding changes only the node itself. The constructors fill different sets of fields, and two
 * of them take name before pId.
 */
package net.tordavan.app.hyw.adapter.tree_adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> id和pid的type，如int String
 * @param <B> 额外的已封装的信息Bean
 */
public class Node<T, B> {
    /**
     * Adapters cast this, so its runtime type must match what they expect, such as Integer for the
     * area adapter.
     */
    private T id;
    private T pId;
    private String name;
    /**
     * Written by setLevel, but getLevel works out depth from the parent chain and does not return
     * this field.
     */
    private int level;
    /**
     * Set by the caller and separate from depth; the area adapter treats 1, 2 and 3 as its three
     * row kinds.
     */
    private int iGrade;
    /**
     * Starts collapsed, and only setExpand changes it.
     */
    private boolean isExpand = false;
    private int icon = -1;
    private String key;
    /**
     * A boolean flag kept apart from the int isSelect; no constructor sets either value from the
     * other.
     */
    private boolean isChecked;
    private String hardware_no;
    private String hardware_id;
    private String task_num;
    private String subTitle;
    private String isOpen;
    private String icon_num;
    private String hardware_type;
    private boolean isEndGrade;
    public int iconExpand = -1;
    public int iconNoExpand = -1;
    private int isSelect;
    /**
     * Raw type, and null for a root node; isRoot, getLevel and isParentExpand all rely on it.
     */
    private Node parent;
    /**
     * Boxed, so it stays null until setPosition is called.
     */
    private Integer position;
    /**
     * 是否新增的节点
     */
    public boolean isNewAdd = true;

    public B bean;


    /**
     * Starts empty, so a new node is a leaf. Passing null to setChildren would make isLeaf and
     * setExpand(false) throw.
     */
    private List<Node> children = new ArrayList<>();

    public Node() {
    }

    /**
     * Fields left unset keep their defaults: iGrade 0, icon -1, and null strings.
     */
    public Node(T id, T pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public Node(T id, T pId, String name, B bean) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.bean = bean;
    }


    public Node(T id, T pId, String name, String key, int isSelect, boolean isEndGrade, int iGrade) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.key = key;
        this.isSelect = isSelect;
        this.isEndGrade = isEndGrade;
        this.iGrade = iGrade;
    }

    /**
     * This is the only constructor that sets hardware_id, which the area adapter reads from grade
     * 1 ancestors.
     */
    public Node(T id, T pId, String name, String key, int isSelect, boolean isEndGrade, int iGrade
            , String hardware_no, String hardware_id) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.key = key;
        this.isSelect = isSelect;
        this.isEndGrade = isEndGrade;
        this.iGrade = iGrade;
        this.hardware_no = hardware_no;
        this.hardware_id = hardware_id;
    }


    public Node(T id, T pId, String name, String subTitle, String key, int isSelect, boolean isEndGrade, int iGrade) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.subTitle = subTitle;
        this.key = key;
        this.isSelect = isSelect;
        this.isEndGrade = isEndGrade;
        this.iGrade = iGrade;
    }


    public Node(T id, T pId, String name, String subTitle, String key, int isSelect, boolean isEndGrade, int iGrade, String hardware_no) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.subTitle = subTitle;
        this.key = key;
        this.isSelect = isSelect;
        this.isEndGrade = isEndGrade;
        this.iGrade = iGrade;
        this.hardware_no = hardware_no;

    }

    public Node(T id, T pId, String name, String subTitle, String key, int isSelect, boolean isEndGrade, int iGrade, String hardware_no, String task_num) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.subTitle = subTitle;
        this.key = key;
        this.isSelect = isSelect;
        this.isEndGrade = isEndGrade;
        this.iGrade = iGrade;
        this.hardware_no = hardware_no;
        this.task_num = task_num;
    }

    /**
     * Same order as the constructor above, with isOpen added as the last argument.
     */
    public Node(T id, T pId, String name, String subTitle, String key, int isSelect, boolean isEndGrade, int iGrade, String hardware_no, String task_num, String isOpen) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.subTitle = subTitle;
        this.key = key;
        this.isSelect = isSelect;
        this.isEndGrade = isEndGrade;
        this.iGrade = iGrade;
        this.hardware_no = hardware_no;
        this.isOpen = isOpen;
        this.task_num = task_num;

    }

    /**
     * The name comes before pId here, and the last three strings fill hardware_no, isOpen and
     * hardware_type. With String ids, the arguments also fit the eleven-argument constructor
     * above, and such a call is ambiguous and will not compile.
     */
    public Node(T id, String name, T pId, String subTitle, String key, int isSelect, boolean isEndGrade, int iGrade, String hardware_no, String isOpen, String hardware_type) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.subTitle = subTitle;
        this.key = key;
        this.isSelect = isSelect;
        this.isEndGrade = isEndGrade;
        this.iGrade = iGrade;
        this.hardware_no = hardware_no;
        this.isOpen = isOpen;
        this.hardware_type=hardware_type;
    }
    /**
     * The name comes before pId here as well, and the last four strings fill hardware_no,
     * task_num, icon_num and isOpen in that order.
     */
    public Node(T id, String name, T pId, String subTitle, String key, int isSelect, boolean isEndGrade, int iGrade, String hardware_no, String task_num,String icon_num, String isOpen) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.subTitle = subTitle;
        this.key = key;
        this.isSelect = isSelect;
        this.isEndGrade = isEndGrade;
        this.iGrade = iGrade;
        this.hardware_no = hardware_no;
        this.task_num = task_num;
        this.icon_num=icon_num;
        this.isOpen = isOpen;
    }
    public String getHardware_type() {
        return hardware_type;
    }

    public void setHardware_type(String hardware_type) {
        this.hardware_type = hardware_type;
    }

    public String getIcon_num() {
        return icon_num;
    }

    public void setIcon_num(String icon_num) {
        this.icon_num = icon_num;
    }

    /**
     * Returns null until a position has been set.
     */
    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(String hardware_id) {
        this.hardware_id = hardware_id;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getTask_num() {
        return task_num;
    }

    public void setTask_num(String task_num) {
        this.task_num = task_num;
    }

    public String getHardware_no() {
        return hardware_no;
    }

    public void setHardware_no(String hardware_no) {
        this.hardware_no = hardware_no;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getiGrade() {
        return iGrade;
    }

    public void setiGrade(int iGrade) {
        this.iGrade = iGrade;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public T getId() {
        return id;
    }

    public void setId(T id) {
        this.id = id;
    }

    public T getpId() {
        return pId;
    }

    public void setpId(T pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isEndGrade() {
        return isEndGrade;
    }

    public void setEndGrade(boolean endGrade) {
        isEndGrade = endGrade;
    }

    /**
     * Holds only this node's own flag; an expanded child of a collapsed parent still returns true
     * until the parent collapse resets it.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    /**
     * 是否为根节点
     */
    public boolean isRoot() {
        // Only the parent link decides this, so a node that has a pId but no parent set still
        // counts as a root.
        return parent == null;
    }

    /**
     * 判断父节点是否展开
     */
    public boolean isParentExpand() {

        // A root returns false, and only the direct parent's flag is read, not any higher
        // ancestor's.
        return parent == null ? false : parent.isExpand();
    }

    /**
     * 是否是叶子节点
     */
    public boolean isLeaf() {
        // Counts only the children list, so a node whose children are not linked yet counts as a
        // leaf.
        return children.size() == 0;
    }

    /**
     * 获取属于第几层
     */
    public int getLevel() {
        // A root is 0, its child is 1, and a grandchild's parent returns 1, so the grandchild gets
        // 2. Each call walks the whole parent chain.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * 设置展开，收起时子节点一并收起
     */
    public void setExpand(boolean isExpand) {
        // Collapsing recurses through every descendant, so collapsing a grade 1 node also
        // collapses its children and grandchildren, and they stay collapsed when it is expanded
        // again. Expanding sets only this node.
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(isExpand);
            }
        }
    }

}
