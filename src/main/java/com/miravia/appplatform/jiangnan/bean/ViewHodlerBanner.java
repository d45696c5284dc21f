/*
 * Pairs a banner ImageView with the id used to open a web view, both as public fields.
 */
package com.miravia.appplatform.jiangnan.bean;

import android.widget.ImageView;

public class ViewHodlerBanner {
    public  ImageView imageView;
    public String webviewUrlId;//跳转webview要用到的id
}
