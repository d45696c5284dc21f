/*
 * Maps one row of the xUtils table SubscriptionNumEntity, with the same columns as
 * SchscriptionNumEntity but kept in its own table. Each @Column binds a field to a column of the
 * same name, and DbUtils reads or fills the fields on save and query. All mapped values are
 * strings that are passed through unchecked.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/** 
* @ClassName: SubscriptionNumEntity 
*/
@Table(name="SubscriptionNumEntity")
public class SubscriptionNumEntity {
	/**
	 * xUtils takes this unannotated int id as the auto-increment primary key, so the database
	 * assigns its value when a row is saved.
	 */
	private int id;
	@Column(column="SubscriptionID")
	private String SubscriptionID;
	@Column(column="subscriptionName")
	private String subscriptionName;
	@Column(column="subscriptionInstruction")
	private String subscriptionInstruction;
	@Column(column="userID")
	private String userID;
	@Column(column="logoiconID")
	private String logoiconID;
	/**
	 * The status is stored as free text, and no set of valid values is enforced here.
	 */
	@Column(column="SubscriptionStatus")
	private String SubscriptionStatus;
	@Column(column="reserve01")
	private String reserve01;
	@Column(column="reserve02")
	private String reserve02;
	@Column(column="reserve03")
	private String reserve03;
	@Column(column="reserve04")
	private String reserve04;
	@Column(column="reserve05")
	private String reserve05;
	/**
	 * This field is static, so it is not mapped to a column; getSerialversionuid below returns
	 * this constant 1L.
	 */
	private static final long serialVersionUID = 1L;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSubscriptionID() {
		return SubscriptionID;
	}
	public void setSubscriptionID(String subscriptionID) {
		// The field and the parameter differ only in their first letter's case, so this bare
		// assignment writes the field. If the names matched exactly, it would reassign the
		// parameter and leave the field unchanged.
		SubscriptionID = subscriptionID;
	}
	public String getSubscriptionName() {
		return subscriptionName;
	}
	public void setSubscriptionName(String subscriptionName) {
		this.subscriptionName = subscriptionName;
	}
	public String getSubscriptionInstruction() {
		return subscriptionInstruction;
	}
	public void setSubscriptionInstruction(String subscriptionInstruction) {
		this.subscriptionInstruction = subscriptionInstruction;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getLogoiconID() {
		return logoiconID;
	}
	public void setLogoiconID(String logoiconID) {
		this.logoiconID = logoiconID;
	}
	public String getSubscriptionStatus() {
		return SubscriptionStatus;
	}
	public void setSubscriptionStatus(String subscriptionStatus) {
		SubscriptionStatus = subscriptionStatus;
	}
	/**
	 * The five reserve columns have no meaning assigned in this class; they round-trip unchanged,
	 * null included.
	 */
	public String getReserve01() {
		return reserve01;
	}
	public void setReserve01(String reserve01) {
		this.reserve01 = reserve01;
	}
	public String getReserve02() {
		return reserve02;
	}
	public void setReserve02(String reserve02) {
		this.reserve02 = reserve02;
	}
	public String getReserve03() {
		return reserve03;
	}
	public void setReserve03(String reserve03) {
		this.reserve03 = reserve03;
	}
	public String getReserve04() {
		return reserve04;
	}
	public void setReserve04(String reserve04) {
		this.reserve04 = reserve04;
	}
	public String getReserve05() {
		return reserve05;
	}
	public void setReserve05(String reserve05) {
		this.reserve05 = reserve05;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
