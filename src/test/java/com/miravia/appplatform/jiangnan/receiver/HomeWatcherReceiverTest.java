package com.miravia.appplatform.jiangnan.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.miravia.appplatform.jiangnan.TestBackend;
import com.miravia.appplatform.jiangnan.activity.BaseActivity;
import com.miravia.appplatform.jiangnan.bean.LoginCache;
import com.miravia.appplatform.jiangnan.provider.dblocal.LocalConnector;
import com.miravia.appplatform.jiangnan.provider.dblocal.entity.AppInfoEntity;
import com.miravia.appplatform.jiangnan.util.BaseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home key (system dialogs closing) uploads the apps' open counts (300006) and resets them locally. */
@RunWith(RobolectricTestRunner.class)
public class HomeWatcherReceiverTest {
    static {
        TestBackend.start();
    }

    private int uploaded() {
        com.alibaba.fastjson.JSONObject opens = TestBackend.server().state().getJSONObject("opens").getJSONObject("1001");
        return opens == null ? 0 : opens.getIntValue("library");
    }

    @Test
    public void homeKeyUploadsOpenCountsThenResetsThem() {
        BaseUtil.cacheLoginCache(RuntimeEnvironment.getApplication(), new LoginCache("1001", "123456", "1", "", "", "13800000001",
                "", "", "1", "", "张三", "2018001", "13800000001", "", "", "", "", "", "", ""));
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        AppInfoEntity app = new AppInfoEntity();
        app.setAppcode("library");
        app.setReserve01("1001");
        app.setReserve02("3");
        activity.mLocalConnector.saveAppStatus(app);
        int before = uploaded();

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        TestBackend.waitFor(() -> uploaded() == before + 3);
        assertNull(activity.mLocalConnector.findAppinfoEntityByAppcode("library").getReserve02());
        assertEquals(0, new LocalConnector(activity, null).selectAppInfoEntityNotNull().size());
    }
}
