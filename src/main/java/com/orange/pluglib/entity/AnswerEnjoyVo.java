/*
 * Carries one answer text field and nothing else.
 */
package com.orange.pluglib.entity;

/**
 * 赏自有莱吧
 */

public class AnswerEnjoyVo {

    public String answer;
}
