/*
 * Holds one page of questions in the form the answer screen uses: a code, the number of pages and
 * a list of DataBean questions, each carrying its choices as OptionsBean objects. Most fields have
 * setters and options are made through a constructor, so a page can be assembled in code as well
 * as parsed.
 */
package com.jalderex.lrs.topiclibraryapplication.bean;

import java.util.List;

/**
 * 答题页面使用的题目列表
 */
public class AnswerBean {

    private int code;
    private String msg;
    private int maxPage;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getMaxPage() {
        return maxPage;
    }

    public void setMaxPage(int maxPage) {
        this.maxPage = maxPage;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One question: kcid links it to its bank, type decides how answer is read, and options holds
     * its choices. For a fill-in answer "a|b" the first blank expects a and the second b; for a
     * choice question each digit of answer names one option id.
     */
    public static class DataBean {
        private int id;
        /**
         * 所属题库id
         */
        private int kcid;
        private String question;
        /**
         * 1 单选 2 多选 3 判断 4 填空 5 简答
         */
        private int type;
        private String explains;
        private String knowledge;
        /**
         * These flags have setters, so a screen can change them on the loaded question without
         * fetching the page again.
         */
        private int isSc;
        private int isSf;
        private int isBuy;
        private List<String> imgurl_ques;
        private List<String> imgurl_ex;
        /**
         * 选择题为选项id（"13"即第1、3项），填空题以"|"分隔各空，简答题为原文
         */
        private String answer;
        /**
         * An option's id is the digit that answer uses for it, so answer "13" picks the options
         * whose getId is 1 and 3.
         */
        private List<OptionsBean> options;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getKcid() {
            return kcid;
        }

        public void setKcid(int kcid) {
            this.kcid = kcid;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getExplains() {
            return explains;
        }

        public void setExplains(String explains) {
            this.explains = explains;
        }

        public String getKnowledge() {
            return knowledge;
        }

        public int getIsSc() {
            return isSc;
        }

        public void setIsSc(int isSc) {
            this.isSc = isSc;
        }

        public int getIsSf() {
            return isSf;
        }

        public void setIsSf(int isSf) {
            this.isSf = isSf;
        }

        public int getIsBuy() {
            return isBuy;
        }

        public void setIsBuy(int isBuy) {
            this.isBuy = isBuy;
        }

        public void setImgurl_ques(List<String> imgurl_ques) {
            this.imgurl_ques = imgurl_ques;
        }

        public void setImgurl_ex(List<String> imgurl_ex) {
            this.imgurl_ex = imgurl_ex;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public List<OptionsBean> getOptions() {
            return options;
        }

        public void setOptions(List<OptionsBean> options) {
            this.options = options;
        }

        public static class OptionsBean {
            /**
             * 选项序号，OPTIONSE1 为 1
             */
            private int id;
            private String name;
            private String imgurl;

            /**
             * The only way to set id, name and imgurl, since the class has no setters; an option
             * cannot change after it is built.
             */
            public OptionsBean(int id, String name, String imgurl) {
                this.id = id;
                this.name = name;
                this.imgurl = imgurl;
            }

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
