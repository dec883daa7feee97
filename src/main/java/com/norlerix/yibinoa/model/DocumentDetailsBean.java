/*
 * Holds the detail fields of one received document as plain strings with direct accessors. Unlike
 * most of the sibling model classes, it does not extend Entity, so nothing inherited from Entity
 * applies to it.
 */
package com.norlerix.yibinoa.model;

/**
 * 收文登记详情实体类
 */
public class DocumentDetailsBean {
	private String ID;
	private String ArcNum;
	private String ArcTime;
	private String Title;
	private String PintOrgID;
	private String ReceiveName;
	private String ExigentDegreeName;
	private String ContentFileID;
	/**
	 * ClassID is the one field this class adds to the field set of DocumentListBean; like the
	 * rest, it starts null.
	 */
	private String ClassID;


	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getPintOrgID() {
		return PintOrgID;
	}

	public void setPintOrgID(String pintOrgID) {
		PintOrgID = pintOrgID;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getArcTime() {
		return ArcTime;
	}

	public void setArcTime(String arcTime) {
		ArcTime = arcTime;
	}

	public String getContentFileID() {
		return ContentFileID;
	}

	public void setContentFileID(String contentFileID) {
		ContentFileID = contentFileID;
	}

	public String getExigentDegreeName() {
		return ExigentDegreeName;
	}

	public void setExigentDegreeName(String exigentDegreeName) {
		ExigentDegreeName = exigentDegreeName;
	}

	public String getArcNum() {
		return ArcNum;
	}

	public void setArcNum(String arcNum) {
		ArcNum = arcNum;
	}

	public String getReceiveName() {
		return ReceiveName;
	}

	public void setReceiveName(String receiveName) {
		ReceiveName = receiveName;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
	
	
}
