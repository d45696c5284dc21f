/*
 * Static helpers that load an image URL into an ImageView through GlideApp. The request is bound
 * to the given Activity's or Context's lifecycle, and a placeholder drawable can be shown until
 * the image arrives.
 */
package com.miravia.common.image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.miravia.common.R;

/**
 * @File ImageLoader
 * @Description 图片加载封装
 */
public class ImageLoader {
    public static void load(Activity activity, String url, ImageView imageView) {
        // Clears any tag left on the view before Glide attaches this request to it.
        imageView.setTag(null);
        GlideApp.with(activity).load(url).into(imageView);
    }

    public static void load(Activity activity, String url, ImageView imageView, int default_id) {
        imageView.setTag(null);
        GlideApp.with(activity).load(url).placeholder(default_id).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView, int default_id) {
        imageView.setTag(null);
        GlideApp.with(context).load(url).placeholder(default_id).into(imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        imageView.setTag(null);
        // Without a caller-supplied id, this Context overload falls back to the shared loading
        // image, while the Activity overload without an id shows no placeholder.
        GlideApp.with(context).load(url).placeholder(R.mipmap.main_onenews_loading).into(imageView);
    }
}
