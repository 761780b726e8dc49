/*
 * Holds the title and body text of a push notification's custom content as a plain serializable
 * bean.
 */
package com.obdevo.chailv.message.entity;

import java.io.Serializable;

/**
 * 推送消息的自定义内容：通知的标题与正文。
 */
public class Push implements Serializable {

    private static final long serialVersionUID = -3245987655815945903L;
    private String title;
    private String text;

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
