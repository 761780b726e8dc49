/*
 * Holds one entry of the old message center as a plain serializable bean. It defines no equals,
 * hashCode or ordering, so two instances are equal only when they are the same object, and lists
 * of them keep the order they were built in.
 */
package com.obdevo.chailv.message.entity;

import java.io.Serializable;

/**
 * 旧版消息中心的一条消息；type 为 SYS、USER、BC 等，read 为 1 表示已读。
 */
public class MessageData implements Serializable {

    private static final long serialVersionUID = -82389266156319426L;
    private String type;
    private String title;
    private String text;
    private String createTime;
    /**
     * read is an int here, unlike the boolean in UserMessage, and reads 0 until set.
     */
    private int read;

    public String getCreateTime() {
        return createTime;
    }

    public int getRead() {
        return read;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }
}
