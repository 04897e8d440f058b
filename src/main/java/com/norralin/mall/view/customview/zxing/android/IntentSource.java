/*
 * Enumerates the possible sources of an incoming scan request.
 */
package com.norralin.mall.view.customview.zxing.android;

public enum IntentSource {

  NATIVE_APP_INTENT,
  PRODUCT_SEARCH_LINK,
  ZXING_LINK,
  NONE //手动链接输入
}
