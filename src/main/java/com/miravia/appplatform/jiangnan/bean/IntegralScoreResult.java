/*
 * Holds a single userScore string with a getter and setter; the field stays null until it is set.
 */
package com.miravia.appplatform.jiangnan.bean;

/**
 * 积分
 */
public class IntegralScoreResult {
    private String userScore;

    public String getUserScore() {
        return userScore;
    }

    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }
}
