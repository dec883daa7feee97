/*
 * Holds the settings for one free-process step: opinion and role settings, person-selection
 * controls, visibility and countersignature switches, seal fields, and the list of users that can
 * be chosen. The value types are mixed, with some switches stored as booleans and others as
 * strings or ints, so each must be read with its own type. The class does not extend Entity, and
 * every accessor reads or writes its field directly.
 */
package com.norlerix.yibinoa.model;

import java.util.List;

/**
 * 自由流程参数配置实体
 */
public class FreeProcessParBean {

	private String OpinionRequired;
	private String SelectRoleID;
	/**
	 * selectPerson is an int, so an unset value reads 0.
	 */
	private int selectPerson;
	private String DefaultPersonSelected;
	/**
	 * Because this is a String, it is checked by comparing text, and a null value must be handled
	 * before equals is called on it.
	 */
	private String SelectFillabe;//为true则弹出人员选择框，否则不能选择
	private String hdTableSelectNextStepVisible;
	private boolean btnSelectPersonVisible;

	/**
	 * These accessors sit between the two field groups; where they are placed has no effect.
	 */
	public boolean isBtnSelectPersonVisible() {
		return btnSelectPersonVisible;
	}

	public void setBtnSelectPersonVisible(boolean btnSelectPersonVisible) {
		this.btnSelectPersonVisible = btnSelectPersonVisible;
	}

	/**
	 * processType and hdSelectFilValue are ints that read 0 when never set.
	 */
	private int processType;
	private String FilRoleExplain;
	private String SelectPersonlabe;
	private int hdSelectFilValue;
	/**
	 * allowReturn is a String, so callers compare its text rather than test it as a boolean.
	 */
	private String allowReturn;
	private String JoinSealFilIDs;
	private String JoinSealFilName;
	private String RemindDisplay;
	private boolean rblCountersignatureEnable;
	/**
	 * Stays null until setSelectuserlist is called; the getter returns that same list, so changes
	 * made through it affect this object.
	 */
	private List<SelectuserlistEntity> selectuserlist;//选出的可选择人员信息
	/**
	 * The field name begins with set, which gives it the accessors setSetTimeLimit and
	 * getSetTimeLimit.
	 */
	private String setTimeLimit;

	public void setSetTimeLimit(String setTimeLimit) {
		this.setTimeLimit = setTimeLimit;
	}

	public void setOpinionRequired(String opinionRequired) {
		OpinionRequired = opinionRequired;
	}

	public void setSelectRoleID(String selectRoleID) {
		SelectRoleID = selectRoleID;
	}

	public void setSelectPerson(int selectPerson) {
		this.selectPerson = selectPerson;
	}

	public void setDefaultPersonSelected(String defaultPersonSelected) {
		DefaultPersonSelected = defaultPersonSelected;
	}

	public void setSelectFillabe(String selectFillabe) {
		SelectFillabe = selectFillabe;
	}


	public void setHdTableSelectNextStepVisible(String hdTableSelectNextStepVisible) {
		this.hdTableSelectNextStepVisible = hdTableSelectNextStepVisible;
	}

	public void setProcessType(int processType) {
		this.processType = processType;
	}

	public void setFilRoleExplain(String filRoleExplain) {
		FilRoleExplain = filRoleExplain;
	}

	public void setSelectPersonlabe(String selectPersonlabe) {
		SelectPersonlabe = selectPersonlabe;
	}

	public void setHdSelectFilValue(int hdSelectFilValue) {
		this.hdSelectFilValue = hdSelectFilValue;
	}

	public void setAllowReturn(String allowReturn) {
		this.allowReturn = allowReturn;
	}

	public void setJoinSealFilIDs(String joinSealFilIDs) {
		JoinSealFilIDs = joinSealFilIDs;
	}

	public void setJoinSealFilName(String joinSealFilName) {
		JoinSealFilName = joinSealFilName;
	}

	public void setRemindDisplay(String remindDisplay) {
		RemindDisplay = remindDisplay;
	}

	public void setRblCountersignatureEnable(boolean rblCountersignatureEnable) {
		this.rblCountersignatureEnable = rblCountersignatureEnable;
	}

	public void setSelectuserlist(List<SelectuserlistEntity> selectuserlist) {
		this.selectuserlist = selectuserlist;
	}

	public String getSetTimeLimit() {
		return setTimeLimit;
	}

	public String getOpinionRequired() {
		return OpinionRequired;
	}

	public String getSelectRoleID() {
		return SelectRoleID;
	}

	public int getSelectPerson() {
		return selectPerson;
	}

	public String getDefaultPersonSelected() {
		return DefaultPersonSelected;
	}

	public String getSelectFillabe() {
		return SelectFillabe;
	}

	public String getHdTableSelectNextStepVisible() {
		return hdTableSelectNextStepVisible;
	}

	public int getProcessType() {
		return processType;
	}

	public String getFilRoleExplain() {
		return FilRoleExplain;
	}

	public String getSelectPersonlabe() {
		return SelectPersonlabe;
	}

	public int getHdSelectFilValue() {
		return hdSelectFilValue;
	}

	public String getAllowReturn() {
		return allowReturn;
	}

	public String getJoinSealFilIDs() {
		return JoinSealFilIDs;
	}

	public String getJoinSealFilName() {
		return JoinSealFilName;
	}

	public String getRemindDisplay() {
		return RemindDisplay;
	}

	public boolean isRblCountersignatureEnable() {
		return rblCountersignatureEnable;
	}

	public List<SelectuserlistEntity> getSelectuserlist() {
		return selectuserlist;
	}

	/**
	 * Static nested and not derived from Entity; value and text are lowercase while TypeN is
	 * capitalised, so any mapping by name sees those exact spellings.
	 */
	public static class SelectuserlistEntity {

		private String value;
		private String text;
		private String TypeN;

		public void setValue(String value) {
			this.value = value;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTypeN(String TypeN) {
			this.TypeN = TypeN;
		}

		public String getValue() {
			return value;
		}

		public String getText() {
			return text;
		}

		public String getTypeN() {
			return TypeN;
		}
	}
}
