/*
 * Nearby user entry with chat and user ids, distance text, sex, avatar and name.
 */
package com.orange.pluglib.entity;

/**
 * 周围的人
 */

public class NearWineFriendVo {


    /**
     * chatId : 用户聊天的id
     * userId : 用户id
     */

    public int chatId;
    public String distance;
    public int userId;
    public String sex;
    public String userLogo;
    public String userName;
}
