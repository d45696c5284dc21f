/*
 * Decides whether a parsed server response counts as success by comparing its code to "0". A null
 * response never counts.
 */
package com.miravia.appplatform.jiangnan.util;

import com.miravia.appplatform.jiangnan.bean.BaseResponse;
import com.miravia.appplatform.jiangnan.bean.BaseRowsResponse;

/**
 * 校验服务端返回: code "0" is success.
 */
public class VerifyUtil {
    public static final String SUCCESS = "0";

    public static boolean check(BaseResponse<?> response) {
        return response != null && SUCCESS.equals(response.getCode());
    }

    /**
     * Applies exactly the same test as check.
     */
    public static boolean checkStatus(BaseResponse<?> response) {
        return check(response);
    }

    /** Success with a row list, which may be empty. */
    public static boolean checkRows(BaseRowsResponse<?> response) {
        // The dataset and its rows must both be present. A null dataset or null rows fail even
        // when the code is "0".
        return response != null && SUCCESS.equals(response.getCode()) && response.getDataset() != null
                && response.getDataset().getRows() != null;
    }
}
