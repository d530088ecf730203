/*
 * Question list exactly as the server sends it, read-only, with upper-case field names that must
 * match the reply keys. Where AnswerBean keeps options and images as lists, each DataDTO here has
 * six fixed option fields and one string per image field, so turning one into the other means
 * collecting the option fields into OptionsBean entries.
 */
package com.jalderex.lrs.topiclibraryapplication.bean;

import java.util.List;

/**
 * 服务端返回的题目列表（GETTIBANKLIST、GETSCTILIST、GETERRORTILIST），由 toAnswerBean 转成 AnswerBean
 */
public class AnswerTemBean {

    private int code;
    private String msg;
    /**
     * count is whatever the server reports; it is not computed from data.size().
     */
    private int count;
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private int ID;
        private int TKID;
        private String TTITLE;
        /**
         * 1 单选 2 多选 3 判断 4 填空 5 简答
         */
        private int TTYPE;
        private String ANALTSIS;
        private int ISSC;
        private int ISSF;
        private int ISBUY;
        private String QUEIMG;
        private String ANSIMG;
        /**
         * Up to six choices, one per field; the number in the name is the option id, so OPTIONSE3
         * corresponds to OptionsBean id 3.
         */
        private String OPTIONSE1;
        private String OPTIONSE2;
        private String OPTIONSE3;
        private String OPTIONSE4;
        private String OPTIONSE5;
        private String OPTIONSE6;
        private String ANSWER;

        public int getID() {
            return ID;
        }

        public int getTKID() {
            return TKID;
        }

        public String getTTITLE() {
            return TTITLE;
        }

        public int getTTYPE() {
            return TTYPE;
        }

        public String getANALTSIS() {
            return ANALTSIS;
        }

        public int getISSC() {
            return ISSC;
        }

        public int getISSF() {
            return ISSF;
        }

        public int getISBUY() {
            return ISBUY;
        }

        public String getQUEIMG() {
            return QUEIMG;
        }

        public String getANSIMG() {
            return ANSIMG;
        }

        public String getOPTIONSE1() {
            return OPTIONSE1;
        }

        public String getOPTIONSE2() {
            return OPTIONSE2;
        }

        public String getOPTIONSE3() {
            return OPTIONSE3;
        }

        public String getOPTIONSE4() {
            return OPTIONSE4;
        }

        public String getOPTIONSE5() {
            return OPTIONSE5;
        }

        public String getOPTIONSE6() {
            return OPTIONSE6;
        }

        public String getANSWER() {
            return ANSWER;
        }
    }
}
