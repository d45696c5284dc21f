/*
 * Holds a balance reply: current_balance and energy_price as strings, plus consumer_hour_records,
 * a list in which each record maps string keys to string values.
 */
package com.miravia.appplatform.jiangnan.bean;

import java.util.List;
import java.util.Map;

/**
 * @类描述：宿舍电费返回bean
 */
public class ElectricResult {
    private String current_balance;
    private String energy_price;

    public String getCurrent_balance() {
        return current_balance;
    }

    public void setCurrent_balance(String current_balance) {
        this.current_balance = current_balance;
    }

    public String getEnergy_price() {
        return energy_price;
    }

    public void setEnergy_price(String energy_price) {
        this.energy_price = energy_price;
    }

    public List<Map<String, String>> getConsumer_hour_records() {
        return consumer_hour_records;
    }

    public void setConsumer_hour_records(List<Map<String, String>> consumer_hour_records) {
        this.consumer_hour_records = consumer_hour_records;
    }

    /**
     * Declared after its accessors, which Java allows. The list and its maps are stored and
     * returned by reference, with no copy made.
     */
    private List<Map<String, String>> consumer_hour_records;


}
