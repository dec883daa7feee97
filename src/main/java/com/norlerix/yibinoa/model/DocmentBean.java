/*
 * Carries one document row's string fields together with a selection flag that lives only in this
 * object. Every accessor is a plain read or write.
 */
package com.norlerix.yibinoa.model;

/**
 * 公文实体类
 */
public class DocmentBean extends Entity {
	/**
	 * This fixed version id matters only if Entity makes the class serializable; keep it unchanged
	 * when adding fields unless older serialized copies should be rejected.
	 */
	private static final long serialVersionUID = 1L;
	private String ArcNum;	//发文编号
	private String ArcTime;
	private String ID;
	private String Title;	//标题
	private String PintOrgID;	//打印机构
	private String ReceiveName;
	private String ExigentDegreeName;
	private String ContentFileID;
	/**
	 * Starts false on every new object; the isSelected/setSelected pair gives the bean property
	 * the name selected, not isSelected.
	 */
	private boolean isSelected; //是否选中

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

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
