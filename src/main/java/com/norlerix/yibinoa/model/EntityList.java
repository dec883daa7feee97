/*
 * Pairs a list of items with a total count, and nothing keeps the count equal to the list's size.
 */
package com.norlerix.yibinoa.model;

import java.util.ArrayList;

/**
 * 描述：带总数的分页数据列表
 */
public class EntityList<T> extends Entity
{
	private static final long serialVersionUID = 1L;
	public long TotalCount = 0;
	public ArrayList<T> lstData = new ArrayList<>();
}
