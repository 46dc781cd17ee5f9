// Stand-in for RichText (not served): shows the HTML in the TextView through android.text.Html.
package com.zzhoujay.richtext;

import android.text.Html;
import android.widget.TextView;

public class RichText {
    private final String html;

    private RichText(String html) {
        this.html = html;
    }

    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    public RichText bind(Object tag) {
        return this;
    }

    public RichText autoPlay(boolean autoPlay) {
        return this;
    }

    /**
     * No images are fetched here, unlike RichText. bind and autoPlay change nothing.
     */
    public void into(TextView textView) {
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY));
    }

    /** Nothing is cached per tag or globally, so there is nothing to clear. */
    public static void clear(Object tag) {
    }

    public static void recycle() {
    }
}
