/*
 * Parcelable push notification with target member, title, body, id, category and server timestamp.
 */
package com.orange.pluglib.entity;

import android.annotation.SuppressLint;

import com.orange.pluglib.base.ParcelableEntity;

/**
 * 自由的消息实体
 */

@SuppressLint("ParcelCreator")
public class NoticationVo extends ParcelableEntity {
    public int to_member_id;//备用，用户ID
    public String title;//推送消息标题
    public String message_body;//推送消息内容
    public int message_id;//消息编号

    public int notification_type;//"消息类别 1 系统，2好友，3菜吧"
    public boolean message_type;//"推送类型 false 是种草消息" 或者好友消息
    public boolean message_ismore;//"是否广播：false是"
    public long message_time;//时间戳 服务器的
    /**
     * message_state and message_open both default to false, so a notification whose flags are
     * never set counts as unread and unopened.
     */
    public boolean message_state;//已读未读  false,未读，true 为已读 只有好友的消息才会有未读提示，系统的是只有未读消息
    public boolean message_open;//消息是否点开  false,未读，true 为已读 只有好友消息加邮局才会有提示
}
