/*
 * Maps one row of the xUtils table SubNumEntity: an ID, name, icon file ID, subscribe flag and
 * mobile, all held as strings, plus an int id that xUtils takes as the auto-increment key.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/** 
* @ClassName: SubNumEntity 
*/
@Table(name="SubNumEntity")
public class SubNumEntity {
	
	private int id;
	@Column(column="SubNumID")
	private String SubNumID;
	@Column(column="SubNumName")
	private String SubNumName;
	@Column(column="SubNumIconFileID")
	private String SubNumIconFileID;
	/**
	 * ISSubscribe is a string, not a boolean; this class defines no accepted values, so callers
	 * decide how to read it.
	 */
	@Column(column="ISSubscribe")
	private String ISSubscribe;
	@Column(column="mobile")
	private String mobile;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSubNumName() {
		return SubNumName;
	}
	public void setSubNumName(String subNumName) {
		SubNumName = subNumName;
	}
	public String getSubNumIconFileID() {
		return SubNumIconFileID;
	}
	public void setSubNumIconFileID(String subNumIconFileID) {
		SubNumIconFileID = subNumIconFileID;
	}
	public String getISSubscribe() {
		return ISSubscribe;
	}
	/**
	 * Setters assign the capitalized fields without this., which works only because each parameter
	 * name differs from its field in case.
	 */
	public void setISSubscribe(String iSSubscribe) {
		ISSubscribe = iSSubscribe;
	}
	public String getSubNumID() {
		return SubNumID;
	}
	public void setSubNumID(String subNumID) {
		SubNumID = subNumID;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

}
