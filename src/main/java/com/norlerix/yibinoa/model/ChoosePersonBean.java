/*
 * Adds an ID string, a Text string and an int Type to the fields inherited from Entity, with plain
 * accessors. Type reads 0 until it is set, and ID and Text read null.
 */
package com.norlerix.yibinoa.model;

public class ChoosePersonBean extends Entity {


    /**
     * ID : 06.8.1
     * Text : 宣传统战
     * Type : 0
     */

    private static final long serialVersionUID = 1L;
    private String ID;
    private String Text;
    private int Type;

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setText(String Text) {
        this.Text = Text;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getID() {
        return ID;
    }

    public String getText() {
        return Text;
    }

    public int getType() {
        return Type;
    }
}
