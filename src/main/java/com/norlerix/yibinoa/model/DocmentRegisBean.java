/*
 * Holds one document registration record as eight strings with direct accessors and no validation.
 */
package com.norlerix.yibinoa.model;

/**
 * 公文登记实体类
 */
public class DocmentRegisBean extends Entity {
	private String ID;
	private String Title;
	/**
	 * Spelled PrintOrgID here, while the other document classes use PintOrgID, so copying between
	 * them needs an explicit mapping rather than matching names.
	 */
	private String PrintOrgID;
	private String ReceiveName;
	private String ExigentDegreeName;
	private String ContentFileID;
	private String FormerNum;
	/**
	 * The time is kept as text; nothing here parses or formats it.
	 */
	private String ExecTimeText;

	public String getFormerNum() {
		return FormerNum;
	}

	public void setFormerNum(String formerNum) {
		FormerNum = formerNum;
	}

	public String getExecTimeText() {
		return ExecTimeText;
	}

	public void setExecTimeText(String execTimeText) {
		ExecTimeText = execTimeText;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getPrintOrgID() {
		return PrintOrgID;
	}

	public void setPrintOrgID(String printOrgID) {
		PrintOrgID = printOrgID;
	}

	public String getReceiveName() {
		return ReceiveName;
	}

	public void setReceiveName(String receiveName) {
		ReceiveName = receiveName;
	}

	public String getExigentDegreeName() {
		return ExigentDegreeName;
	}

	public void setExigentDegreeName(String exigentDegreeName) {
		ExigentDegreeName = exigentDegreeName;
	}

	public String getContentFileID() {
		return ContentFileID;
	}

	public void setContentFileID(String contentFileID) {
		ContentFileID = contentFileID;
	}

	
}
