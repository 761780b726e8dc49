/*
 * Holds one in-app user message with its text, markdown, links, push data and read flag as a plain
 * serializable bean. compareTo sorts by the createTime text, while equals and hashCode use id, so
 * ordering and identity rest on different fields.
 */
package com.obdevo.chailv.message.entity;

import java.io.Serializable;

/**
 * 用户消息（站内信），本地缓存在 CacheDB 中。按 id 判等，自然顺序为 createTime 从新到旧。
 */
public class UserMessage implements Serializable, Comparable<UserMessage> {

    private static final long serialVersionUID = -3084116938898299440L;
    private String id;
    private String parentId;
    private String userId;
    private String type;
    private String title;
    private String text;
    private String markdown;
    private String url;
    private String imgUrl;
    private String push;
    private String createTime;
    /**
     * read defaults to false, so a message built without it counts as unread.
     */
    private boolean read;

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMarkdown() {
        return markdown;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPush() {
        return push;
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

    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isRead() {
        return read;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMarkdown(String markdown) {
        this.markdown = markdown;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPush(String push) {
        this.push = push;
    }

    public void setRead(boolean read) {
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

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int compareTo(UserMessage o) {
        String t1 = createTime == null ? "" : createTime;
        String t2 = o.createTime == null ? "" : o.createTime;
        // The arguments are swapped to reverse the order, so the larger text comes first. A null
        // createTime becomes the empty string and lands last. This text comparison matches time
        // order only when all values share one zero-padded layout; for example, "09:30" is newer
        // than "08:15", but "9:30" would rank above "10:00".
        return t2.compareTo(t1);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UserMessage)) {
            return false;
        }
        // A null id makes a message equal only to itself. Two distinct messages with the same
        // createTime compare as 0 yet are not equal, so a TreeSet keeps only one of them.
        return id != null && id.equals(((UserMessage) obj).id);
    }

    @Override
    public int hashCode() {
        // The identity hash is used for a missing id, which keeps this consistent with equals. If
        // id changes while the message is in a HashSet or HashMap, it stays under the old hash and
        // lookups miss it.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
