/*
 * Removes underlines from every link in a TextView. It copies the text into a SpannableString and
 * swaps each URLSpan for a subclass that keeps the same URL and click behavior but draws it
 * without an underline.
 */
package com.selrodor.live.utils;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.widget.TextView;

public class LinkUtils
{
    public static void stripUnderlines(@NonNull TextView textView)
    {
        final Spannable spannable = new SpannableString(textView.getText());

        final URLSpan[] spans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (final URLSpan span : spans) {
            final int start = spannable.getSpanStart(span);
            final int end = spannable.getSpanEnd(span);
            // The old span is removed first, so the link range carries only the replacement span.
            spannable.removeSpan(span);
            final NoUnderlineUrlSpan noUnderlineSpan = new NoUnderlineUrlSpan(span.getURL());
            spannable.setSpan(noUnderlineSpan, start, end, 0);
        }

        // The edits were made to a copy, so the view shows the new links only after setText.
        textView.setText(spannable);
    }

    private static class NoUnderlineUrlSpan extends URLSpan
    {
        NoUnderlineUrlSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            // Runs after the parent's styling, so the link keeps its link color and loses only the
            // underline.
            paint.setUnderlineText(false);
        }
    }
}
