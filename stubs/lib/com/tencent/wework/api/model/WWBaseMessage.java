// Stand-in for the WeCom (WeWork) open SDK base message class (com.tencent.wework.api.model).
package com.tencent.wework.api.model;

public abstract class WWBaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
