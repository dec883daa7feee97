/*
 * Holds id_Drawble, title and number as public, mutable ints. The two-argument constructor leaves
 * number at 0, and there is no no-argument constructor.
 */
package com.norlerix.yibinoa.model;

/**
 * 描述：主页中的功能块实体类
 */
public class FunctionInfo extends Entity {

	private static final long serialVersionUID = 1L;
	public int id_Drawble;
	public int title;
	public int number;

	public FunctionInfo(int id_Drawble, int title) {
		this.id_Drawble = id_Drawble;
		this.title = title;
	}

	public FunctionInfo(int id_Drawble, int title,int number) {
		this.id_Drawble = id_Drawble;
		this.title = title;
		this.number = number;
	}

}
