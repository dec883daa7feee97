/*
 * Holds one department entry as public mutable fields, filled by constructors that each take a few
 * more of those fields than the last.
 */
package im.norlerix.com.imlib.bean;

/**
 * 班级
 */

public class DepartBean {
    /**班级id*/
    public String departId;
    /**班级名称*/
    public String departName;
    /**班级大小*/
    public String departUSize;
    /**是否选中*/
    public boolean isInvent;
    /**类型*/
    public String nodeType;

    /**
     * Every String field stays null; only the selection flag is set, to false.
     */
    public DepartBean() {
        this.isInvent = false;
    }

    public DepartBean(String departcode, String schooldepartname, String dsize) {
        this.departId = departcode;
        this.departName = schooldepartname;
        this.departUSize = dsize;
        this.isInvent = false;
    }
    /**
     * Same as the three-argument form, but lets the caller preset the selection flag; nodeType
     * stays null.
     */
    public DepartBean(String departcode, String schooldepartname, String dsize,boolean isInvent) {
        this.departId = departcode;
        this.departName = schooldepartname;
        this.departUSize = dsize;
        this.isInvent = isInvent;
    }

    /**
     * The only constructor that sets nodeType.
     */
    public DepartBean(String departcode, String schooldepartname, String dsize,boolean isInvent,String nodetype) {
        this.departId = departcode;
        this.departName = schooldepartname;
        this.departUSize = dsize;
        this.isInvent = isInvent;
        this.nodeType = nodetype;
    }

    /**
     * Size is the only field with a setter, and it is a String, so any count has to be turned into
     * text before it is stored here.
     */
    public void setDepartUSize(String departUSize) {
        this.departUSize = departUSize;
    }
}
