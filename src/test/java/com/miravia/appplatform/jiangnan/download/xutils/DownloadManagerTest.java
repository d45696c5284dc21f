/*
 * Queues a download for a file the backend does not have and checks the failure path. The callback
 * must report failure, and DownloadManager's record must be marked FAILURE. AppDownUtil must see
 * no progress for it, and removing it must delete both the list entry and its database row. The
 * callback writes result from a download thread, so the test polls it with waitFor.
 */
package com.miravia.appplatform.jiangnan.download.xutils;

import static org.junit.Assert.assertEquals;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.config.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** A failed download through the download list: its state kept in the manager's database, read by AppDownUtil. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    static {
        // The static block starts the backend when the class loads, before any test method runs.
        TestBackend.start();
    }

    /**
     * Atomic, so the write from the download thread is visible to the polling test thread.
     */
    private final AtomicReference<String> result = new AtomicReference<>();

    private void add(DownloadManager manager, String fileId) throws Exception {
        manager.addNewDownload(Constants.DOWNLOADPATH + fileId, "随手记", Constants.APPDOWNPATH + fileId + ".apk", fileId,
                "icon-notes", "com.example.notes", "notes", new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        result.set("ok");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        result.set("failed");
                    }
                });
    }

    @Test
    public void missingFileFailsAndCanBeRemoved() throws Exception {
        DownloadManager manager = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
        // The manager is shared and may already hold entries, so the new one lands at index
        // before.
        int before = manager.getDownloadInfoList().size();
        add(manager, "no-such-file");
        TestBackend.waitFor(() -> result.get() != null);

        assertEquals("failed", result.get());
        DownloadInfo info = manager.getDownloadInfoList().get(before);
        assertEquals(HttpHandler.State.FAILURE, info.getState());
        // A failed download reports a count of 0 to the progress dialog.
        assertEquals(0, new AppDownUtil(RuntimeEnvironment.getApplication(), "no-such-file").getDownCountPressdialog("no-such-file"));
        manager.removeDownload(before);
        assertEquals(before, manager.getDownloadInfoList().size());
        // The row is looked up by fileID in the manager's own database, so removal must delete it
        // there too.
        assertEquals(0, manager.getDb().findAll(Selector.from(DownloadInfo.class).where("fileID", "=", "no-such-file")).size());
    }
}
