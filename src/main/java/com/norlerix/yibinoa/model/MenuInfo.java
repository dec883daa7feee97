/*
 * Pairs two int values fixed at construction; there is no no-argument constructor, but both public
 * fields stay writable.
 */
package com.norlerix.yibinoa.model;

public class MenuInfo extends Entity{
    private static final long serialVersionUID = 1L;
    public int id_Drawble;
    public int title;
    //类的构造函数
    public MenuInfo(int id_Drawble,int title){
        this.id_Drawble = id_Drawble;
        this.title = title;
    }
}
