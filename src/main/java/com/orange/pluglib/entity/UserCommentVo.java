/*
 * Serializable user comment; score is text that starts as "0" until assigned.
 */
package com.orange.pluglib.entity;

import java.io.Serializable;

/**
 * 用户评论实体
 */
public class UserCommentVo implements Serializable {

    public String content;

    public String userName;

    public String userLogo;//用户头像

    public String score = "0";

}
