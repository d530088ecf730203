package com.jalderex.lrs.topiclibraryapplication.activity.answer;

/**
 * 练习模式
 */
public enum answerType {
    /**
     * 答题
     */
    ANSWER,
    /**
     * 背题
     */
    RECITE;
}
