/*
 * Adds a CardNo to BaseRequest and keeps its own UserName field.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：一卡通余额bean
 */
public class GetYktYe extends BaseRequest{
    private String UserName;
    private String CardNo;

    /**
     * Because both accessors are overridden, calls through a BaseRequest reference read and write
     * this class's UserName, not any value the base class stores.
     */
    @Override
    public String getUserName() {
        return UserName;
    }

    @Override
    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        CardNo = cardNo;
    }
}
