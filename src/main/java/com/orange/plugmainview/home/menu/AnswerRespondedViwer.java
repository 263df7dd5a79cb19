/*
 * Supplies the 已回答 tab: it reuses AnswerSquareViwer's layout and eleven blank rows, and changes
 * only getTitle.
 */
package com.orange.plugmainview.home.menu;

import android.app.Activity;

/**
 * 答赏 page 已回答: the same placeholder list as AnswerSquareViwer.
 */
public class AnswerRespondedViwer extends AnswerSquareViwer {

    public AnswerRespondedViwer(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return "已回答";
    }
}
