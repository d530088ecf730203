/*
 * Event payload with an int kind and optional text; the one-argument constructor leaves text null.
 */
package com.prilavio.hyrc_base.bean;

/**
 * EventBus 消息：id 说明消息类型，text 携带附加内容（如题库id）
 */
public class MessageBean {

    private int id;
    private String text;

    public MessageBean(int id) {
        this.id = id;
    }

    public MessageBean(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
