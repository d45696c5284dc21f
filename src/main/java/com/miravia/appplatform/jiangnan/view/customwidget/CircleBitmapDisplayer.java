package com.miravia.appplatform.jiangnan.view.customwidget;

/**
 * Round avatar displayer for Universal Image Loader: the library's own circle displayer under the
 * name the screens import.
 */
public class CircleBitmapDisplayer extends com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer {
}
