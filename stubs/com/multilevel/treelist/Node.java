// Stand-in for the multilevel tree list (com.multilevel.treelist.Node): one tree entry with its
// own id, its parent's id and a label; TreeListViewAdapter links the nodes into a tree.
package com.multilevel.treelist;

import java.util.ArrayList;
import java.util.List;

public class Node {

    private final Object id;
    private final Object pId;
    private final String name;
    private int icon = -1;
    private boolean expand;
    private Node parent;
    private final List<Node> children = new ArrayList<Node>();

    public Node(Object id, Object pId, String name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public Object getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * The drawable shown before the label, -1 for none (leaves).
     */
    public int getIcon() {
        return icon;
    }

    Object getpId() {
        return pId;
    }

    void setIcon(int icon) {
        this.icon = icon;
    }

    boolean isExpand() {
        return expand;
    }

    void setExpand(boolean expand) {
        this.expand = expand;
    }

    Node getParent() {
        return parent;
    }

    void setParent(Node parent) {
        this.parent = parent;
    }

    List<Node> getChildren() {
        return children;
    }

    boolean isLeaf() {
        return children.isEmpty();
    }

    int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** Shown when every ancestor is expanded. */
    boolean isVisible() {
        for (Node p = parent; p != null; p = p.getParent()) {
            if (!p.isExpand()) {
                return false;
            }
        }
        return true;
    }
}
