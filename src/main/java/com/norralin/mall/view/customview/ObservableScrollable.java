/*
 * Lets a view accept an OnScrollChangedCallback for its scroll changes.
 */
package com.norralin.mall.view.customview;

public interface ObservableScrollable {

    void setOnScrollChangedCallback(final OnScrollChangedCallback callback);
}
