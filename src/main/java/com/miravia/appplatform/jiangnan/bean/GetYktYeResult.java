/*
 * Holds two reply strings, Amount and ODDFARE, each null until its setter runs.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：一卡通余额bean
 */
public class GetYktYeResult {
    private String Amount;
    private String ODDFARE;

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getODDFARE() {
        return ODDFARE;
    }

    public void setODDFARE(String ODDFARE) {
        this.ODDFARE = ODDFARE;
    }
}
