/*
 * Formats a template whose %s placeholders are filled by params, then turns each inserted param
 * into a red clickable span with no underline that reports its param position to a listener.
 */
package com.orange.applib.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 *   Spannable构造工具类
 */


public class LinkSpannableBuilder {

    /**
     * Assumes each param fills its own plain %s and that no other format specifiers change the
     * text before them.
     */
    public static SpannableStringBuilder buildLinkText(String stringFormat, String[] params, final OnTextClickListener listener) {
        int startIndex[] = new int[params.length];

        int currStartIndex = 0;
        // The first pass records where each %s sits in the unformatted template, each search
        // starting just after the previous one.
        for (int i = 0; i < params.length; i++) {

            if (i == 0) {
                startIndex[i] = stringFormat.indexOf("%s");
            } else {
                startIndex[i] = stringFormat.indexOf("%s", currStartIndex);
            }
            PLog.i("i:" + i + " startIndex:" + startIndex[i]);
            currStartIndex = startIndex[i] + 2;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(stringFormat, (Object[]) params));

        currStartIndex = 0;
        for (int i = 0; i < params.length; i++) {
            // The final copy lets the span's click callback report this param's position.
            final int index = i;
            if (i == 0) {
                currStartIndex = startIndex[i];
            } else {
                // Maps a template position to the formatted text as the literal gap since the
                // previous %s, plus the previous span's start and length. For example, template
                // a%sb%s with params X and YY gives template starts 1 and 4, so the spans are 1 to
                // 2 and (4-1-2)+1+1=3 to 5 in aXbYY.
                currStartIndex =
                        (startIndex[i] - startIndex[i - 1] - 2) + currStartIndex + params[i - 1].length();
            }
            ssb.setSpan(
                    new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            PLog.i("onClick:" + index);
                                if (listener != null) {
                                    listener.onClickableTextClicked(view, index);
                                }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            PLog.d("updateDrawState:" + index);
                            ds.setColor(Color.RED);
                            ds.setUnderlineText(false);//去除下划线
                        }
                    },
                    currStartIndex, currStartIndex + params[i].length(), 0
            );
        }
        return ssb;
    }

    public interface OnTextClickListener {
        void onClickableTextClicked(View view, int position);
    }
}
