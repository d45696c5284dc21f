/*
 * Holds UserID, UserName, CardNo and Amount as strings with getters and setters; Amount stays a
 * String, so parse it before any arithmetic, and every field is null until set.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 获取积分和余额的实体
 */
public class YktYeEntity {

    private String UserID;
    private String UserName;
    private String CardNo;
    private String Amount;

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }
}
