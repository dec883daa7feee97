/*
 * Holds a list of ListBean nodes. Each node combines group fields (ID, PID, Text, Type), person
 * fields, two child lists, and separate id, pId and name fields that carry tree annotations.
 */
package com.norlerix.yibinoa.model;

import com.norlerix.yibinoa.widgets.tree.bean.TreeNodeId;
import com.norlerix.yibinoa.widgets.tree.bean.TreeNodeLabel;
import com.norlerix.yibinoa.widgets.tree.bean.TreeNodePid;

import java.util.ArrayList;
import java.util.List;

public class AllBookBaen {

    public List<ListBean> List;

    public java.util.List<ListBean> getList() {
        return List;
    }

    public void setList(java.util.List<ListBean> list) {
        List = list;
    }

    public static class ListBean {
        /**
         * ID : 01
         * PID : 01
         * Text : 领导组
         * Type : 0
         */

        public String ID;
        public String PID;
        public String Text;
        public int Type;
        /**
         * LoginID and GroupId start as empty strings, and list and SubordinateUser start as empty
         * ArrayLists, so a new node returns no null for them until they are overwritten.
         */
        public String LoginID = "";
        public String EmpName;
        public String FilID;
        public String FilName;
        public String DeptID;
        public String DeptName;
        public String Tel;

        /**
         * DeptID : 01.2
         * DeptName : 办公室
         * DeptShort : 办公室
         * GroupId : 76
         */

        public String GroupId = "";

        public List<ListBean> list = new ArrayList<>();
        public List<ListBean> SubordinateUser = new ArrayList<>();
        /**
         * id, pId and name are separate from ID, PID and Text, and nothing here copies one into
         * the other, so whoever builds nodes must set them explicitly.
         */
        @TreeNodeId
        public int id;
        @TreeNodePid
        public int pId;
        @TreeNodeLabel
        public String name;
    }
}
