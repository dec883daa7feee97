/*
 * A plain mutable entry built through the no-argument constructor and filled by setters. BaseGroup
 * holds a list of these under one group name.
 */
package im.norlerix.com.imlib.bean;

/**
 * 文件分组中的一项：name 文件名，value 路径，type 扩展名
 */
public class BaseChild {

    private String name;

    private String value;

    private String type;

    public BaseChild() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
