/*
 * Parsed detail of one question bank: TKINFO with its name, question count, creation time and
 * price, titp with one entry per question type, and the integers ERROR, SCT and issc.
 */
package com.jalderex.lrs.topiclibraryapplication.bean;

import java.util.List;

/**
 * 题库详情（TIINFO）
 */
public class PracticeBean {

    private int code;
    private TKINFODTO TKINFO;
    private List<TitpDTO> titp;
    private int ERROR;
    private int SCT;
    private int issc;

    public int getCode() {
        return code;
    }

    public TKINFODTO getTKINFO() {
        return TKINFO;
    }

    public List<TitpDTO> getTitp() {
        return titp;
    }

    public int getERROR() {
        return ERROR;
    }

    public int getSCT() {
        return SCT;
    }

    public int getIssc() {
        return issc;
    }

    /**
     * issc is the only field with a setter, so it can change on the loaded detail without another
     * request.
     */
    public void setIssc(int issc) {
        this.issc = issc;
    }

    public static class TKINFODTO {
        private String TKNAME;
        private int TNUM;
        /**
         * 形如 "/Date(1600000000000)/"
         */
        private String CTIME;
        private float TMONEY;

        public String getTKNAME() {
            return TKNAME;
        }

        public int getTNUM() {
            return TNUM;
        }

        public String getCTIME() {
            return CTIME;
        }

        public float getTMONEY() {
            return TMONEY;
        }
    }

    /**
     * One entry per question type; QuestionTypeDialog turns TTYPE 2 with TNUM 8 into the row
     * 多选题（8道）.
     */
    public static class TitpDTO {
        /**
         * 1单选 2多选 3判断 4填空 5简答
         */
        private int TTYPE;
        private int TNUM;

        public int getTTYPE() {
            return TTYPE;
        }

        public int getTNUM() {
            return TNUM;
        }
    }
}
