/*
 * Holds one user's account, department, employee and contact fields, plus a group id, a
 * new-address flag and a post name, each with direct accessors. A few fields start with non-null
 * defaults, while the rest start as null or false. One field has two accessor pairs that read and
 * write the same value.
 */
package com.norlerix.yibinoa.model;

/**
 * 用户信息实体类
 */
public class GridDataEntity extends Entity {
	/**
	 * Starts as an empty string rather than null, so getLoginID returns null only if null is set
	 * explicitly.
	 */
	private String LoginID="";//用户登录人的账号ID
	private String DeptID;
	private String FilName;
	private boolean IsArcManager;
	private String SysuserName;
	/**
	 * PartUserInfoList, Token, PlaneTel and EmpSex are typed Object, so callers must check their
	 * runtime types before casting.
	 */
	private Object PartUserInfoList;
	private Object Token;
	private boolean IsConferManager;
	private Object PlaneTel;
	private String DeptName;
	private String DeptShort;
	private String EmpName;
	private String FilID;
	private String FilShort;
	private Object EmpSex;
	private String Tel;
	/**
	 * Starting at -1 keeps a fresh object apart from any group whose id is 0.
	 */
	private int GroupId=-1;//分组ID，-1为未进行分组
	private boolean isNewAddress =false;
	/**
	 * Starts empty rather than null.
	 */
	private String PostName ="";//职位

	public String getPostName() {
		return PostName;
	}

	public void setPostName(String postName) {
		PostName = postName;
	}

	/**
	 * isArcManager/setArcManager and isIsArcManager/setIsArcManager both read and write the same
	 * IsArcManager field, so the two pairs always agree.
	 */
	public boolean isArcManager() {
		return IsArcManager;
	}

	public void setArcManager(boolean arcManager) {
		IsArcManager = arcManager;
	}

	public int getGroupId() {
		return GroupId;
	}

	public void setGroupId(int groupId) {
		GroupId = groupId;
	}

	/**
	 * Starts false; the accessors isNewAddress/setNewAddress give the bean property the name
	 * newAddress.
	 */
	public boolean isNewAddress() {
		return isNewAddress;
	}

	public void setNewAddress(boolean newAddress) {
		isNewAddress = newAddress;
	}

	public void setLoginID(String loginID) {
		LoginID = loginID;
	}

	public void setDeptID(String deptID) {
		DeptID = deptID;
	}

	public void setFilName(String filName) {
		FilName = filName;
	}

	public void setIsArcManager(boolean isArcManager) {
		IsArcManager = isArcManager;
	}

	public void setSysuserName(String sysuserName) {
		SysuserName = sysuserName;
	}

	public void setPartUserInfoList(Object partUserInfoList) {
		PartUserInfoList = partUserInfoList;
	}

	public void setToken(Object token) {
		Token = token;
	}

	public void setIsConferManager(boolean isConferManager) {
		IsConferManager = isConferManager;
	}

	public void setPlaneTel(Object planeTel) {
		PlaneTel = planeTel;
	}

	public void setDeptName(String deptName) {
		DeptName = deptName;
	}

	public void setDeptShort(String deptShort) {
		DeptShort = deptShort;
	}

	public void setEmpName(String empName) {
		EmpName = empName;
	}

	public void setFilID(String filID) {
		FilID = filID;
	}

	public void setFilShort(String filShort) {
		FilShort = filShort;
	}

	public void setEmpSex(Object empSex) {
		EmpSex = empSex;
	}

	public void setTel(String tel) {
		Tel = tel;
	}

	public String getLoginID() {
		return LoginID;
	}

	public String getDeptID() {
		return DeptID;
	}

	public String getFilName() {
		return FilName;
	}

	public boolean isIsArcManager() {
		return IsArcManager;
	}

	public String getSysuserName() {
		return SysuserName;
	}

	public Object getPartUserInfoList() {
		return PartUserInfoList;
	}

	public Object getToken() {
		return Token;
	}

	/**
	 * IsConferManager has only this isIsConferManager/setIsConferManager pair, unlike
	 * IsArcManager, which has two.
	 */
	public boolean isIsConferManager() {
		return IsConferManager;
	}

	public Object getPlaneTel() {
		return PlaneTel;
	}

	public String getDeptName() {
		return DeptName;
	}

	public String getDeptShort() {
		return DeptShort;
	}

	public String getEmpName() {
		return EmpName;
	}

	public String getFilID() {
		return FilID;
	}

	public String getFilShort() {
		return FilShort;
	}

	public Object getEmpSex() {
		return EmpSex;
	}

	public String getTel() {
		return Tel;
	}


}
