/*
 * Empty subclass whose behaviour all comes from the Umeng WBShareCallBackActivity it extends.
 */
package com.norralin.mall.share.wbapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
