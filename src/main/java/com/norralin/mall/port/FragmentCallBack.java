/*
 * Contract through which a fragment hands a Bundle to whatever implements it.
 */
package com.norralin.mall.port;

import android.os.Bundle;

public interface FragmentCallBack {
    void callbackFun(Bundle bundle);
}
