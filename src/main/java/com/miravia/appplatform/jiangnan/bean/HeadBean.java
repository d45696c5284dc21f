/*
 * Carries a response header's status, transaction code and request and response times, all as
 * strings with package-private fields and public getters and setters; no constructor is declared,
 * so the default one leaves every field null.
 */
package com.miravia.appplatform.jiangnan.bean;

public class HeadBean {
    String Status;
    String TransactionCode;
    String RequestTime;
    String ResponseTime;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTransactionCode() {
        return TransactionCode;
    }

    public void setTransactionCode(String transactionCode) {
        TransactionCode = transactionCode;
    }

    public String getRequestTime() {
        return RequestTime;
    }

    public void setRequestTime(String requestTime) {
        RequestTime = requestTime;
    }

    public String getResponseTime() {
        return ResponseTime;
    }

    public void setResponseTime(String responseTime) {
        ResponseTime = responseTime;
    }
}
