/*
 * A single action hook that is passed a YesDialog instance.
 */
package com.miravia.appplatform.jiangnan.inter;

import com.miravia.appplatform.jiangnan.view.customwidget.dialog.YesDialog;

public abstract class YesDialogActionAbstract {
    abstract public void action(YesDialog dialog);

}
