/*
 * Wraps a response's rows list; rows is null until it is set, so check it before iterating.
 */
package com.miravia.appplatform.jiangnan.bean;

import java.util.List;

/**
 * The "dataset":{"rows":[...]} part of BaseRowsResponse.
 */
public class DataSet<T> {
    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }
}
