/*
 * Supplies the 我的提问 tab: it reuses AnswerSquareViwer's layout and eleven blank rows, and changes
 * only getTitle.
 */
package com.orange.plugmainview.home.menu;

import android.app.Activity;

/**
 * 答赏 page 我的提问: the same placeholder list as AnswerSquareViwer.
 */
public class AnswerMyQuestionViwer extends AnswerSquareViwer {

    public AnswerMyQuestionViwer(Activity activity) {
        super(activity);
    }

    @Override
    public String getTitle() {
        return "我的提问";
    }
}
