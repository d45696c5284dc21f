/*
 * Left and right action hooks, each passed the YesOrNODialog they belong to.
 */
package com.miravia.appplatform.jiangnan.inter;

import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesOrNODialog;

public abstract class DialogActionAbstract {
    abstract public void leftAction(YesOrNODialog dialog);
    abstract public void rightAction(YesOrNODialog dialog);
}
