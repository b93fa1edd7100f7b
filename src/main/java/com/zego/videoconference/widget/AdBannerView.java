/*
 * A ConstraintLayout banner that renders an AdBannerBean in one of two styles: a 48 dp head banner
 * or an 80 dp account banner. addData first decides whether to show the banner at all. It checks a
 * process-wide static close flag and compares a per-ad hide timestamp, stored through
 * SharedPreferencesUtil, against the ad's interval. It then picks the Chinese or English HTML,
 * converts it with HtmlSpanner, and wires the text, the close button and the links. Clicks open a
 * URL in SimpleWebViewActivity and are reported to Sensors analytics, and in the head style a
 * close can notify a registered AdHideListener.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.application.AppSetting;
import com.zego.videoconference.business.activity.wallet.SimpleWebViewActivity;
import com.zego.videoconference.custom.NoUnderLineSpan;
import com.zego.videoconference.custom.ZegoLinkMovementMethod;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.preference.AdBannerBean;
import com.zego.zegosdk.utils.SharedPreferencesUtil;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import net.nightwhistler.htmlspanner.HtmlSpanner;

public class AdBannerView extends ConstraintLayout {

    /**
     * Type codes passed to addData to choose the banner style; any other value only stores the
     * data and leaves the view untouched.
     */
    public static final int HEAD_BANNER = 1;
    public static final int ACCOUNT_BANNER = 2;

    /**
     * These flags are static, so a close in any instance hides every later head (or account)
     * banner for the rest of the process, whatever the ad id or interval.
     */
    public static boolean closeHeadAdByUser = false;
    public static boolean closeAccountAdByUser = false;

    public AdBannerView(Context context) {
        this(context, null);
    }

    public AdBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // the findViewById calls in addData depend on.
        LayoutInflater.from(context).inflate(R.layout.ad_banner_view, this, true);
    }

    /**
     * Last bean passed to addData, including null; it is what the hide listener receives.
     */
    private AdBannerBean data;

    public void addData(AdBannerBean adBannerBean, int type) {
        Logger.i("AdBannerView", "addData() called with: adBannerBean = [" + adBannerBean + "]");
        // The bean is stored before the null check, so null replaces earlier data and hides the
        // view. No path in addData sets the view back to VISIBLE.
        data = adBannerBean;
        if (data == null) {
            setVisibility(GONE);
            return;
        }

        View close = findViewById(R.id.home_ad_banner_close);
        TextView textView = findViewById(R.id.home_ad_banner_textview);
        // ZegoLinkMovementMethod is installed on the text before any spans are set.
        textView.setMovementMethod(new ZegoLinkMovementMethod());
        ImageView imageView = findViewById(R.id.home_ad_banner_icon);
        if (HEAD_BANNER == type) {
            // The ad stays hidden until interval_time has passed since the stored hide time, with
            // both measured in milliseconds. Example: hidden at t=1,000,000 with an interval of
            // 3,600,000, a call at t=2,000,000 gives 1,000,000 < 3,600,000, so the ad stays
            // hidden.
            long adHideTime = SharedPreferencesUtil.getAdHideTime(adBannerBean.getId());
            boolean isHit = System.currentTimeMillis() - adHideTime < Long.valueOf(adBannerBean.getInterval_time());
            if (closeHeadAdByUser || isHit) {
                setVisibility(GONE);
                return;
            }

            setBackgroundResource(R.drawable.ad_background2);

            String htmlString;

            // The language follows the app's current locale setting rather than the bean.
            if (AppSetting.isCurrentChineseLocale()) {
                htmlString = adBannerBean.getContent_zh();
            } else {
                htmlString = adBannerBean.getContent_en();
            }

            Logger.i("AdBannerView", "addData,htmlString: " + htmlString);

            //用net.nightwhistler.htmlspanner.HtmlSpanner将html转为Spannable
            HtmlSpanner htmlSpanner = new HtmlSpanner();
            Spannable sp = htmlSpanner.fromHtml(htmlString);
            //取出html标签中的url，并去除下划线。
            URLSpan[] urlSpans = sp.getSpans(0, (htmlString.length() - 1), URLSpan.class);
            for (URLSpan urlSpan : urlSpans) {
                final String url = urlSpan.getURL();
                int start = sp.getSpanStart(urlSpan);
                int end = sp.getSpanEnd(urlSpan);
                // The old span is removed before the new one is set so that the same text does not
                // carry two click targets.
                sp.removeSpan(urlSpan);
                NoUnderLineSpan noUnderlineSpan = new NoUnderLineSpan(url);
                noUnderlineSpan.setListener(v -> {
                    SimpleWebViewActivity.Companion.launch((AppCompatActivity) getContext(), url, "");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                sp.setSpan(noUnderlineSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            Logger.i("AdBannerView", "addData,spannableString: " + sp.toString());

            textView.setText(sp);
            // A tap on the text outside a link opens target_url. When close_after_clicked is set,
            // the tap first hides the banner and records the hide time, just as the close button
            // does.
            textView.setOnClickListener(v -> {
                if (adBannerBean.isClose_after_clicked()) {
                    setVisibility(GONE);
                    closeHeadAdByUser = true;
                    //存储当前点击时间
                    SharedPreferencesUtil.setAdHideTime(adBannerBean.getId(), System.currentTimeMillis());

                    //是否需要相同的banner
                    if (adBannerBean.isConcurrent_close()) {
                        if (hideListener != null) {
                            // Passes the data field, which is the same bean here unless addData
                            // ran again before the click.
                            hideListener.onHide(data);
                        }
                    }
                }

                //打开跳转地址
                SimpleWebViewActivity.Companion.launch((AppCompatActivity) getContext(), adBannerBean.getTarget_url(), "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            boolean showClose = adBannerBean.isShow_close();
            // The close button appears only when the bean's show_close is set.
            close.setVisibility(showClose ? View.VISIBLE : View.GONE);
            close.setOnClickListener(v -> {
                setVisibility(GONE);
                closeHeadAdByUser = true;
                //存储当前点击时间
                SharedPreferencesUtil.setAdHideTime(adBannerBean.getId(), System.currentTimeMillis());

                //是否需要相同的banner
                if (adBannerBean.isConcurrent_close()) {
                    if (hideListener != null) {
                        hideListener.onHide(data);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            imageView.setImageResource(R.drawable.ad_background_icon2);
            // The height is fixed at 48 dp. New full-width params are created when the view has
            // none yet, for example when it was built in code and not yet added to a parent.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZegoAndroidUtils.dp2px(getContext(), 48));
            } else {
                layoutParams.height = ZegoAndroidUtils.dp2px(getContext(), 48);
            }
            setLayoutParams(layoutParams);

        } else if (ACCOUNT_BANNER == type) {
            long adHideTime = SharedPreferencesUtil.getAdHideTime(adBannerBean.getId());
            boolean isHit = System.currentTimeMillis() - adHideTime < Long.valueOf(adBannerBean.getInterval_time());
            // Same rule as the head style, but with its own static flag, so closing one style does
            // not hide the other.
            if (closeAccountAdByUser || isHit) {
                setVisibility(GONE);
                return;
            }

            setBackgroundResource(R.drawable.ad_account_bg);
            imageView.setImageResource(R.drawable.ad_account_icon2);
            // The account style indents the icon 20 dp and the text 10 dp from the start edge.
            setChildMarginStart(imageView, ZegoAndroidUtils.dp2px(getContext(), 20));
            String content;
            if (AppSetting.isCurrentChineseLocale()) {
                content = adBannerBean.getContent_zh();
            } else {
                content = adBannerBean.getContent_en();
            }

            HtmlSpanner htmlSpanner = new HtmlSpanner();
            Spannable spannableString = htmlSpanner.fromHtml(content);
            textView.setText(spannableString);
            textView.setMovementMethod(new ZegoLinkMovementMethod());
            // Unlike the head style, this branch notifies no AdHideListener on a click or a close.
            textView.setOnClickListener(v -> {
                if (adBannerBean.isClose_after_clicked()) {
                    setVisibility(GONE);
                    //存储当前点击时间
                    SharedPreferencesUtil.setAdHideTime(adBannerBean.getId(), System.currentTimeMillis());
                    closeAccountAdByUser = true;
                    adBannerBean.isConcurrent_close();
                }

                //打开跳转地址
                SimpleWebViewActivity.Companion.launch((AppCompatActivity) getContext(), adBannerBean.getTarget_url(), "");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            boolean showClose = adBannerBean.isShow_close();
            close.setVisibility(showClose ? View.VISIBLE : View.GONE);
            close.setOnClickListener(v -> {
                setVisibility(GONE);
                closeAccountAdByUser = true;
                //存储当前点击时间
                SharedPreferencesUtil.setAdHideTime(adBannerBean.getId(), System.currentTimeMillis());
                adBannerBean.isConcurrent_close();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            setChildMarginStart(textView, ZegoAndroidUtils.dp2px(getContext(), 10));
            // The account style uses the same height logic as the head style, but at 80 dp.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ZegoAndroidUtils.dp2px(getContext(), 80));
            } else {
                layoutParams.height = ZegoAndroidUtils.dp2px(getContext(), 80);
            }
            setLayoutParams(layoutParams);
        }
    }

    /**
     * LayoutParams here is ConstraintLayout.LayoutParams, so the child must be a direct child of
     * this layout. Missing params are replaced with wrap_content ones before the start margin is
     * applied.
     */
    public void setChildMarginStart(View child, int marginStart) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        params.setMarginStart(marginStart);
        child.setLayoutParams(params);
    }

    /**
     * Optional; while it is null, head-banner closes notify nobody.
     */
    private AdHideListener hideListener;

    public void setHideListener(AdHideListener hideListener) {
        this.hideListener = hideListener;
    }

    public interface AdHideListener {
        void onHide(AdBannerBean data);
    }
}
