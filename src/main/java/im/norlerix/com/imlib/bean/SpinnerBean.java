/*
 * Pairs a key with a display value and an optional object payload. toString returns Value, so the
 * value is what a list shows.
 */
package im.norlerix.com.imlib.bean;

public class SpinnerBean {
	private String Key = "";
	private String Value = "";
	private Object  objValue;

	public SpinnerBean() {
		Key = "";
		Value = "";
	}
	/**
	 * Value stays the empty string here, so entries built this way display as blank.
	 */
	public SpinnerBean(String pKey,Object pValue) {
		Key = pKey;
		objValue = pValue;
	}
	public SpinnerBean(String pKey,String pValue) {
		Key = pKey;
		Value = pValue;
	}

	public Object getObjValue() {
		return objValue;
	}

	public void setObjValue(Object objValue) {
		this.objValue = objValue;
	}

	@Override
	public String toString() {
		return Value;
	}

	public String GetKey(){
		return Key;
	}
	public String GetValue(){
		return Value;
	}
}
