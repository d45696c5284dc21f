/*
 * Same left and right action pair as DialogActionAbstract, but each hook receives a
 * YesOrNOImageViewDialog instead.
 */
package com.miravia.appplatform.jiangnan.inter;

import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesOrNOImageViewDialog;

public abstract class ImageDialogActionAbstract {
    abstract public void leftAction(YesOrNOImageViewDialog dialog);
    abstract public void rightAction(YesOrNOImageViewDialog dialog);
}
