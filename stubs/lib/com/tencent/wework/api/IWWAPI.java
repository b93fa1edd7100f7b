// Stand-in for the WeCom (WeWork) open SDK API interface (com.tencent.wework.api.IWWAPI).
package com.tencent.wework.api;

import com.tencent.wework.api.model.WWBaseMessage;

public interface IWWAPI {

    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean sendMessage(WWBaseMessage message);
}
