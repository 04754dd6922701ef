package cn.zenrevik.jx.chat.msg;

import cn.zenrevik.jx.chat.entity.UserExtInfo;

/**
 * Common part of every parsed chat message: who sent it to whom, plus the extra user info ("ext").
 * Subclasses fill the from/to fields from their own keys.
 */
public class MessageBody implements Cloneable {
    public String fromId;
    /** "0" marks a message from the system. */
    public String fromUid;
    public String fromName;
    public UserExtInfo fromExtInfo;
    public String toUid;
    public String toName;
    public UserExtInfo toExtInfo;
    public String toExtra;
    public UserExtInfo ext;

    public void setNickName(String name) {
        this.fromName = name;
    }

    /**
     * Shallow copy, so a caller may change the copy's fields without touching the shown message.
     */
    @Override
    public MessageBody clone() {
        try {
            return (MessageBody) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    protected void setFrom(String id, String name, UserExtInfo info) {
        this.fromId = id;
        this.fromUid = id;
        this.fromName = name;
        this.fromExtInfo = info;
    }

    protected void setTo(String id, String name) {
        this.toUid = id;
        this.toName = name;
    }
}
