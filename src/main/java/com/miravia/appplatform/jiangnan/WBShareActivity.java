/*
 * Activity whose Weibo share callback handling comes wholly from its Umeng base class.
 */
package com.miravia.appplatform.jiangnan;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
