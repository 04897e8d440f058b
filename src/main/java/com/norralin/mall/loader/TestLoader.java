/*
 * Minimal task loader for String data: the background load returns null and releasing data does
 * nothing.
 */
package com.norralin.mall.loader;

import android.content.Context;

import com.wowpower.tools.view.adapterview.BaseTaskLoader;

public class TestLoader extends BaseTaskLoader<String> {


    public TestLoader(Context context) {
        super(context);
    }

    @Override
    protected String loadInBackgroundImpl(boolean isRefresh) throws Exception {
        return null;
    }


    @Override
    protected void onReleaseData(String data) {
    }
}
