/*
 * Carries an app list query on top of BaseRequest: search text, platform, category_type and
 * pagetype. Its only constructor takes all four, so a value meant to stay unset is passed as null.
 * The fields are package-private, so code in this package can also read and write them directly.
 */
package com.miravia.appplatform.jiangnan.bean;

public class AppRequest extends BaseRequest {
    String search;
    String platform;
    String category_type;
    String pagetype;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getCategory_type() {
        return category_type;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public String getPagetype() {
        return pagetype;
    }

    public void setPagetype(String pagetype) {
        this.pagetype = pagetype;
    }

    public AppRequest(String search, String platform, String category_type, String pagetype) {
        this.search = search;
        this.platform = platform;
        this.category_type = category_type;
        this.pagetype = pagetype;
    }


}
