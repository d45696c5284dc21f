/* Stand-in for xUtils 2 (com.lidroid.xutils) DbModel: one row of a raw query, column label to text value. */
package com.lidroid.xutils.db.table;

import java.util.HashMap;

public class DbModel {
    private final HashMap<String, String> dataMap = new HashMap<String, String>();

    public HashMap<String, String> getDataMap() {
        return dataMap;
    }

    public String getString(String column) {
        return dataMap.get(column);
    }
}
