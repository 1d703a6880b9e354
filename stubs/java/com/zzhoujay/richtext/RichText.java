// Stand-in for RichText (com.zzhoujay.richtext), which no registry serves: renders the HTML with
// android.text.Html and routes link and image clicks to the callbacks. Images are not downloaded
// (Html shows its placeholder), so there is no cache to set up or clear.
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zzhoujay.richtext.callback.OnImageClickListener;
import com.zzhoujay.richtext.callback.OnUrlClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RichText {
    /**
     * Nothing in this stub reads this flag, whereas the library writes debug logs when it is set.
     */
    public static boolean debugMode;

    private final String text;
    private OnUrlClickListener urlClickListener;
    private OnImageClickListener imageClickListener;

    private RichText(String text) {
        this.text = text;
    }

    public static RichText from(String text) {
        return new RichText(text);
    }

    public static void initCacheDir(Context context) {
    }

    public static void clear(Object tag) {
    }

    /** Html closes open tags itself. */
    public RichText autoFix(boolean autoFix) {
        return this;
    }

    /** Html shows no animated images. */
    public RichText autoPlay(boolean autoPlay) {
        return this;
    }

    /** Html draws no image borders. */
    public RichText showBorder(boolean showBorder) {
        return this;
    }

    public RichText borderSize(int size) {
        return this;
    }

    public RichText urlClick(OnUrlClickListener listener) {
        urlClickListener = listener;
        return this;
    }

    public RichText imageClick(OnImageClickListener listener) {
        imageClickListener = listener;
        return this;
    }

    public void into(TextView textView) {
        SpannableStringBuilder spanned = new SpannableStringBuilder(Html.fromHtml(text));
        for (URLSpan span : spanned.getSpans(0, spanned.length(), URLSpan.class)) {
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            int flags = spanned.getSpanFlags(span);
            spanned.removeSpan(span);
            spanned.setSpan(new URLSpan(span.getURL()) {
                @Override
                public void onClick(View widget) {
                    if (urlClickListener == null || !urlClickListener.urlClicked(getURL())) {
                        super.onClick(widget);
                    }
                }
            }, start, end, flags);
        }
        ImageSpan[] images = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        Arrays.sort(images, (a, b) -> spanned.getSpanStart(a) - spanned.getSpanStart(b));
        final List<String> imageUrls = new ArrayList<>();
        for (ImageSpan span : images) {
            final int position = imageUrls.size();
            imageUrls.add(span.getSource());
            spanned.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (imageClickListener != null) {
                        imageClickListener.imageClicked(imageUrls, position);
                    }
                }
            }, spanned.getSpanStart(span), spanned.getSpanEnd(span), spanned.getSpanFlags(span));
        }
        textView.setText(spanned);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
