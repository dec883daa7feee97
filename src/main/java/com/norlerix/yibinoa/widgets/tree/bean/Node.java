/*
 * Tree node holding its id, parent id, label and expansion flag, plus links to its parent and
 * children and the data object it came from. Level and visibility are computed from the parent
 * chain on each call rather than stored.
 */
package com.norlerix.yibinoa.widgets.tree.bean;

import com.norlerix.yibinoa.model.AllBookBaen;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的节点
 */
public class Node {

    private int id;
    private int pId;
    private String name;
    private int level;
    private boolean isExpand;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();
    private Object refBean;

    public Node(int id, int pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public String getName() {
        return name;
    }

    /**
     * Recomputed through the parent chain on every call: a root is 0, its child 1, and so on.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    /**
     * A node counts as a leaf only by having no children linked, regardless of its pId.
     */
    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 父节点都展开时本节点才显示
     */
    public boolean isParentExpand() {
        // Every ancestor must be expanded: a collapsed grandparent hides its grandchildren even if
        // their own parent is expanded.
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }

    /**
     * Casts to AllBookBaen.ListBean, which throws ClassCastException if a different type was
     * stored; getRef returns the object uncast.
     */
    public AllBookBaen.ListBean getRefBean() {
        return (AllBookBaen.ListBean) refBean;
    }

    public Object getRef() {
        return refBean;
    }

    public void setRefBean(Object refBean) {
        this.refBean = refBean;
    }
}
