/*
 * A launcher page that inflates viewpager_item1 into itself when it is built with an Activity.
 */
package com.miravia.appplatform.jiangnan.activity.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.miravia.appplatform.jiangnan.R;

public class LancherThreeView extends BaseRelativeLayout {

    View rootView = null;
    Activity currentActivity = null;

    /**
     * Built from a plain Context, it inflates nothing and leaves rootView and currentActivity
     * null.
     */
    public LancherThreeView(Context context) {
        super(context);
    }

    public LancherThreeView(Activity context) {
        super(context);

        this.currentActivity = context;
        rootView = mBaseInflater.inflate(R.layout.viewpager_item1, null);
        this.addView(rootView);

    }

}
