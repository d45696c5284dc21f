/*
 * Callback receiving a progress bar's current value together with its maximum.
 */
package com.miravia.appplatform.jiangnan.view.customwidget.progressbar;

public interface OnProgressBarListener {
    public void onProgressChange(int current,int max);
}
