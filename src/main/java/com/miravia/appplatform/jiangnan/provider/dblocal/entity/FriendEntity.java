/*
 * Holds a friend's name, major and file ID as plain strings, with no xUtils table or column
 * annotations like the neighbouring entities.
 */
package com.miravia.appplatform.jiangnan.provider.dblocal.entity;

/** 
* @ClassName: FriendEntity 
*/
public class FriendEntity {
	private String friendName;
	private String major;
	private String fileID;
	public String getFileID() {
		return fileID;
	}
	public void setFileID(String fileID) {
		this.fileID = fileID;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	public String getMajor() {
		return major;
	}
	public void setMajor(String major) {
		this.major = major;
	}

}
