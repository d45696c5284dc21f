/*
 * Shared FragmentActivity base whose onCreate only defers to the framework, so subclasses inherit
 * no extra behavior from it.
 */
package com.miravia.common.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseSimpleActivity extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
