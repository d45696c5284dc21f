/*
 * Checks the like/comment screen end to end against the test backend. An empty submission is
 * refused locally with a toast, and typed text updates the remaining-length hint. A sent comment
 * is confirmed by a dialog and then appears as the single row of the user's list. Account 2019002
 * starts with no entries, so a count of one proves the new entry came back from the server.
 */
package com.miravia.appplatform.jiangnan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Dialog;

import android.widget.ListView;
import android.widget.TextView;

import com.miravia.appplatform.jiangnan.R;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.zalrenex.pullrefresh.ui.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TCActivityTest {
    @BeforeClass
    public static void server() {
        TestBackend.start();
    }

    @Test
    public void aLikeIsSentAndListedWithTheUsersEntries() {
        MineLogin.as("2019002", "111111"); // no entries yet: an empty list is no failure
        TCActivity a = Robolectric.setupActivity(TCActivity.class);
        // The pull-to-refresh widget wraps a plain ListView, and the adapter is read from that
        // inner view.
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.tclistview)).getRefreshableView();

        a.findViewById(R.id.btn_tc_submit).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        ((TextView) a.findViewById(R.id.tc_content)).setText("很好用");
        // The hint follows the typed text: with the three characters of 很好用 entered, it reads 137.
        assertEquals("最多不超过137个字", ((TextView) a.findViewById(R.id.tc_ts)).getText().toString());
        a.findViewById(R.id.btn_tc_submit).performClick();
        TestBackend.waitFor(() -> "点赞成功".equals(MineLogin.dialogText(R.id.tv_Yes_title)));
        MineLogin.clickDialog(R.id.tv_Yes_sure);
        // The adapter stays null until the list request returns, hence the null check before
        // counting.
        TestBackend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.comments);
        assertEquals("很好用", first.getText().toString());
        // Scans every dialog shown during the test, so a load-failure dialog raised by the empty
        // first list fails the test even after it was dismissed. Dialogs without that title view
        // compare as null and pass.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView title = d.findViewById(R.id.tv_Yes_title);
            assertNotEquals("加载失败", title == null ? null : title.getText().toString());
        }
    }
}
