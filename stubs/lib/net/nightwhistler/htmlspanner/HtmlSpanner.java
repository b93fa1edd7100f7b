// Stand-in for HtmlSpanner (net.nightwhistler.htmlspanner): converts HTML with android.text.Html.
package net.nightwhistler.htmlspanner;

import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

public class HtmlSpanner {

    public HtmlSpanner() {
    }

    /** Parses the HTML into styled text; links become URLSpans. */
    public Spannable fromHtml(String html) {
        return new SpannableStringBuilder(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
    }
}
