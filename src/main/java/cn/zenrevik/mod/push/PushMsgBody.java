/*
 * Immutable value: the three fields are set once in the constructor and only read through getters,
 * and Serializable lets it pass through Java serialization.
 */
package cn.zenrevik.mod.push;

import java.io.Serializable;

/**
 * 一条推送消息
 */
public class PushMsgBody implements Serializable {

    private long pushId;
    private String title;
    private String content;

    public PushMsgBody(long pushId, String title, String content) {
        this.pushId = pushId;
        this.title = title;
        this.content = content;
    }

    public long getPushId() {
        return pushId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
