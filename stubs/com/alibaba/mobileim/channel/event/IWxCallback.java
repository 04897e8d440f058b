// Stand-in for the Alibaba mobile IM SDK's IWxCallback (com.alibaba.mobileim.channel.event),
// which no registry serves.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {

	void onSuccess(Object... result);

	void onError(int code, String info);

	void onProgress(int progress);
}
