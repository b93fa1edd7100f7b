// Stand-in for the WeCom (WeWork) open SDK text message (com.tencent.wework.api.model.WWMediaText).
package com.tencent.wework.api.model;

public class WWMediaText extends WWBaseMessage {
    public String text;

    public WWMediaText(String text) {
        this.text = text;
    }
}
