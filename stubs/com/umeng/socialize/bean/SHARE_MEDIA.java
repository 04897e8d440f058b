// Stand-in for the Umeng social SDK's SHARE_MEDIA (com.umeng.socialize.bean), which no registry
// serves: the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
