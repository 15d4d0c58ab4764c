/*
 * Plain data holder for one row of the conversation list, with public fields taken from the IM
 * library's Conversation, Message and MessageContent types and no behavior of its own.
 */
package com.talnono.znm.rong_yun.bean;

import com.talnono.znm.bean.BaseDataBean;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * * 类说明 会话列表数据
 */
public class ConversationItemBean extends BaseDataBean {

    public Conversation.ConversationType conversationType;//会话类型
    public String targetId;//目标列表ID
    public String conversationTitle;//会话标题名称 如果没有，显示发送人名称
    public boolean isTop;
    public MessageContent latestMessage;
    public int latestMessageId;
    public String objectName;
    public String senderUserId;
    public String senderUserName;
    public String portraitUrl; //发送人头像
    public int unreadMessageCount;
    public long sentTime;
    public long receivedTime;
    /**
     * Send and receive states are kept as the IM library's own enum types, so they can be compared
     * directly against Message.SentStatus and Message.ReceivedStatus values.
     */
    public Message.SentStatus sentStatus;
    public Message.ReceivedStatus receivedStatus;

}
