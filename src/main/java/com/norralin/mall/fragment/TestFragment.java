/*
 * Runs TestLoader through the base loader flow and, whatever string it delivers, shows an empty
 * View. It sets no refresh type.
 */
package com.norralin.mall.fragment;

import android.view.View;

import com.norralin.mall.loader.TestLoader;
import com.wowpower.tools.view.adapterview.BaseTaskLoader;

/**
 * FragmentFactory中未知类型对应的空白页面
 */
public class TestFragment extends BaseLoaderFragment<String> {

    @Override
    protected BaseTaskLoader<String> onCreateLoader() {
        return new TestLoader(getActivity());
    }

    @Override
    protected View onCreateResult(BaseTaskLoader<String> loader, String data) {
        return new View(getActivity());
    }

    @Override
    protected String getRefreshType() {
        return null;
    }
}
