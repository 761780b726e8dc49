/*
 * Serializable bean of one questionnaire answer, with an int id and two strings. It has no logic
 * or validation, and id defaults to 0 when never set.
 */
package com.obdevo.chailv.toolkit;

import java.io.Serializable;

/**
 * 填报问卷中一道题的回答：题号、题目与答案。
 */
public class FillAnswerBean implements Serializable {

    private static final long serialVersionUID = 4439545247695120515L;
    private int id;
    private String subject;
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }
}
