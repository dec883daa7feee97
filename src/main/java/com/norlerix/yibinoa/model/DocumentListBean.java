/*
 * Holds one row of a received-document list as eight strings, with direct accessors. It has the
 * same fields as DocmentBean but no selection flag.
 */
package com.norlerix.yibinoa.model;

/**
 * 收文列表实体类
 */
public class DocumentListBean extends Entity {
	/**
	 * This fixed version id takes effect only if Entity makes the class serializable.
	 */
	private static final long serialVersionUID = 1L;
	private String ArcNum;
	private String ArcTime;
	private String ID;
	private String Title;
	private String PintOrgID;
	private String ReceiveName;
	private String ExigentDegreeName;
	/**
	 * Every field starts null until set, so display code must allow for missing values.
	 */
	private String ContentFileID;	
	public void setArcNum(String arcNum) {
		ArcNum = arcNum;
	}
	public void setArcTime(String arcTime) {
		ArcTime = arcTime;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setPintOrgID(String pintOrgID) {
		PintOrgID = pintOrgID;
	}
	public void setReceiveName(String receiveName) {
		ReceiveName = receiveName;
	}
	public void setExigentDegreeName(String exigentDegreeName) {
		ExigentDegreeName = exigentDegreeName;
	}
	public void setContentFileID(String contentFileID) {
		ContentFileID = contentFileID;
	}
	public String getArcNum() {
		return ArcNum;
	}
	public String getArcTime() {
		return ArcTime;
	}
	public String getID() {
		return ID;
	}
	public String getTitle() {
		return Title;
	}
	public String getPintOrgID() {
		return PintOrgID;
	}
	public String getReceiveName() {
		return ReceiveName;
	}
	public String getExigentDegreeName() {
		return ExigentDegreeName;
	}
	public String getContentFileID() {
		return ContentFileID;
	}

}
