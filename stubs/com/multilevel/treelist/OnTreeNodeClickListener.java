// Stand-in for the multilevel tree list (com.multilevel.treelist.OnTreeNodeClickListener): told
// which node was tapped (after it expanded or collapsed) and its row position.
package com.multilevel.treelist;

public interface OnTreeNodeClickListener {
    void onClick(Node node, int position);
}
