/*
 * Holds the user record returned by a login: reg_status, USERID, NAME, DEPTCODE, DEPTNAME, XB,
 * METIER, ZYMC, BJMC, RXNJ and a separate lowercase id, all as strings. It is filled either by the
 * eleven-argument constructor or field by field through setters after the empty constructor. The
 * accessors keep the upper-case spellings, such as getUSERID and setRXNJ, so callers must use
 * those exact names.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * @类描述：e通航登录接口bean
 */
public class ELoginResult {
    private String reg_status;
    private String USERID;
    private String NAME;
    private String DEPTCODE;
    private String DEPTNAME;
    private String XB;
    private String METIER;
    private String ZYMC;
    private String BJMC;
    private String RXNJ;
    /**
     * Kept apart from USERID, since the two are separate fields and nothing here keeps them equal.
     */
    private String id;

    public ELoginResult() {
    }

    /**
     * Argument order matches the field declaration order, with id last even though its getter is
     * declared first. With eleven strings in a row, a shifted argument still compiles and lands in
     * the wrong field.
     */
    public ELoginResult(String reg_status, String USERID, String NAME, String DEPTCODE, String DEPTNAME, String XB, String METIER, String ZYMC, String BJMC, String RXNJ, String id) {
        this.reg_status = reg_status;
        this.USERID = USERID;
        this.NAME = NAME;
        this.DEPTCODE = DEPTCODE;
        this.DEPTNAME = DEPTNAME;
        this.XB = XB;
        this.METIER = METIER;
        this.ZYMC = ZYMC;
        this.BJMC = BJMC;
        this.RXNJ = RXNJ;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReg_status() {
        return reg_status;
    }

    public void setReg_status(String reg_status) {
        this.reg_status = reg_status;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getDEPTCODE() {
        return DEPTCODE;
    }

    public void setDEPTCODE(String DEPTCODE) {
        this.DEPTCODE = DEPTCODE;
    }

    public String getDEPTNAME() {
        return DEPTNAME;
    }

    public void setDEPTNAME(String DEPTNAME) {
        this.DEPTNAME = DEPTNAME;
    }

    public String getXB() {
        return XB;
    }

    public void setXB(String XB) {
        this.XB = XB;
    }

    public String getMETIER() {
        return METIER;
    }

    public void setMETIER(String METIER) {
        this.METIER = METIER;
    }

    public String getZYMC() {
        return ZYMC;
    }

    public void setZYMC(String ZYMC) {
        this.ZYMC = ZYMC;
    }

    public String getBJMC() {
        return BJMC;
    }

    public void setBJMC(String BJMC) {
        this.BJMC = BJMC;
    }

    public String getRXNJ() {
        return RXNJ;
    }

    public void setRXNJ(String RXNJ) {
        this.RXNJ = RXNJ;
    }
}
