// Stand-in for the WeCom (WeWork) open SDK link message (com.tencent.wework.api.model.WWMediaLink).
package com.tencent.wework.api.model;

public class WWMediaLink extends WWBaseMessage {
    public byte[] thumbData;
    public String webpageUrl;
    public String title;
    public String description;
}
