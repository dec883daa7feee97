/*
 * Carries a colleague list: a TotalRecords count and a GridData list of nested records with public
 * fields. Callers read and write the nested fields directly, since that class has no accessors.
 */
package com.norlerix.yibinoa.model.response;

import com.norlerix.yibinoa.model.Entity;

import java.util.List;

public class GridDataListBean extends Entity {


	/**
	 * TotalRecords is a primitive int, so it reads 0 when unset.
	 */
	private int TotalRecords;
	private List<GridData> GridData;

	public int getTotalRecords() {
		return TotalRecords;
	}

	public void setTotalRecords(int totalRecords) {
		TotalRecords = totalRecords;
	}

	public List<GridData> getGridData() {
		return GridData;
	}

	public void setGridData(List<GridData> gridData) {
		GridData = gridData;
	}

	/**
	 * EmpName, DeptName, DeptShort, FilShort, FilName and Tel start as empty strings. The other
	 * String and Object fields start null, and GroupId starts at 0.
	 */
	public static class GridData{   //同事数据对象
		/**
		 * 部门ID
		 */
		public String DeptID;
		/**
		 * 单位ID
		 */
		public String FilID;
		/**
		 * 电话
		 */
		public Object PlaneTel;
		/**
		 * 用户名
		 */
		public String SysuserName;
		/**
		 * 用户ID
		 */
		public String LoginID;
		/**
		 * 用户昵称
		 */
		public String EmpName="";
		/**
		 * 人员类型(用于显示人员类型)
		 */
		public int GroupId;
		/**
		 * 真实部门名称
		 */
		public String DeptName="";
		/**
		 * 部门简称
		 */
		public String DeptShort="";
		/**
		 * 单位简称
		 */
		public String FilShort="";
		/**
		 * 单位名称
		 */
		public String FilName="";
		/**
		 * 用户手机号
		 */
		public String Tel="";
		/**
		 * 性别
		 */
		public Object EmpSex;
		/**
		 * 用户Token
		 */
		public String Token;


	}


}
