package com.miravia.appplatform.jiangnan.config;

/**
 * 常量: server addresses (from the "jiangnan.server" setting, host:port), Bundle keys and start flags.
 */
public class Constants {
    public static final String IP = System.getProperty("jiangnan.server", "127.0.0.1:8088");
    public static final String MAIN = "http://" + IP + "/jnapp/";
    // 接口: the URL-encoded JSON of the params is appended as the last path segment
    public static final String Api = MAIN + "service/";
    // 文件下载: + file id
    public static final String DOWNLOADPATH = MAIN + "file/";
    public static final String UPLOADFILE_URL = MAIN + "upload";
    public static final String WEBVIEWPATH = MAIN;
    public static final String APPSHAREPATH = MAIN + "share";
    public static final String APPPACKAGE = "com.miravia.appplatform.jiangnan";
    // 本地下载目录, set by AppPlatFormApplication (ends with a separator)
    public static String APPDOWNPATH;

    // Bundle keys
    public static final String MAIN2WEBVIEWNEWS = "main2webviewnews";
    public static final String MAIN2WEBVIEWURL = "main2webviewurl";
    public static final String NEWSTITLE = "newstitle";
    public static final String WEIAPPNAME = "weiappname";
    public static final String CLICKITEMAPPCODE = "clickitemappcode";
    public static final String CLICKITEMAPPID = "clickitemappid";
    public static final String FILEID = "fileid";
    public static final String ICONURL = "iconurl";
    public static final String PACKAGENAME = "packagename";
    public static final String APPNAME = "appname";
    public static final String TYPE = "type";
    public static final String WEBURL = "weburl";
    public static final String IS_ACCEPT = "is_accept";

    public static boolean isFirstRun = true;
    public static boolean isELgoin = false;
    public static boolean isUpda = true;
}
