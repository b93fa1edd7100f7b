/*
 * Holds the settings of one advertisement banner as plain fields with getters and setters.
 * ZegoPreferenceManager fills it with a fromJson call on one entry of the advertising config. The
 * underscore field names are kept as they are, so renaming a field can change how that JSON maps
 * onto it.
 */
package com.zego.zegosdk.manager.preference;

/**
 * <p>
 * ClassName: AdBannerBean  <br>
 * Function: 广告实体. <br>
 */
public class AdBannerBean {

    private String id;
    /**
     * 中文介绍
     */
    private String content_zh;
    /**
     * 英文介绍
     */
    private String content_en;
    /**
     * 是否展示关闭按钮
     */
    private boolean show_close;
    /**
     * 是否同步关闭
     */
    private boolean concurrent_close;
    /**
     * 是否关闭后，一段时间之内不再显示
     */
    private boolean close_after_clicked;
    /**
     * 广告不展示的间隔时间，close_after_clicked为false时，这个字段不需要
     */
    private String interval_time;
    /**
     * 点击后跳转的连接
     */
    private String target_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_zh() {
        return content_zh;
    }

    public void setContent_zh(String content_zh) {
        this.content_zh = content_zh;
    }

    public String getContent_en() {
        return content_en;
    }

    public void setContent_en(String content_en) {
        this.content_en = content_en;
    }

    public boolean isShow_close() {
        return show_close;
    }

    public void setShow_close(boolean show_close) {
        this.show_close = show_close;
    }

    public boolean isConcurrent_close() {
        return concurrent_close;
    }

    public void setConcurrent_close(boolean concurrent_close) {
        this.concurrent_close = concurrent_close;
    }

    public boolean isClose_after_clicked() {
        return close_after_clicked;
    }

    public void setClose_after_clicked(boolean close_after_clicked) {
        this.close_after_clicked = close_after_clicked;
    }

    public String getInterval_time() {
        return interval_time;
    }

    /**
     * The interval is held as a String exactly as the config delivers it, so any conversion to a
     * number or duration is left to the code that reads it.
     */
    public void setInterval_time(String interval_time) {
        this.interval_time = interval_time;
    }

    public String getTarget_url() {
        return target_url;
    }

    public void setTarget_url(String target_url) {
        this.target_url = target_url;
    }

    @Override
    public String toString() {
        // The output leaves out content_zh and content_en, so logging a banner shows its id,
        // flags, interval and target URL but none of its text.
        return "AdBannerBean{" +
                "id='" + id + '\'' +
                ", show_close=" + show_close +
                ", concurrent_close=" + concurrent_close +
                ", close_after_clicked=" + close_after_clicked +
                ", interval_time='" + interval_time + '\'' +
                ", target_url='" + target_url + '\'' +
                '}';
    }


}
