/*
 * Inflates the last welcome page, whose button calls entryApp on the host activity.
 */
package com.miravia.appplatform.jiangnan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miravia.appplatform.jiangnan.R;

/**
 * 引导页最后一页：点击进入应用
 */
public class EntryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry, container, false);
        // The host must be WelcomeActivity, because the click handler casts getActivity() to it
        // without checking.
        view.findViewById(R.id.btn_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((WelcomeActivity) getActivity()).entryApp();
            }
        });
        return view;
    }
}
