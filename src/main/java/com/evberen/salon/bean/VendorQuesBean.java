/*
 * Reads a question name and its list of answer beans from server JSON through Gson; the list stays
 * null when answer_list is absent.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A question with its answers.
 */
public class VendorQuesBean {

    @SerializedName("question_name")
    private String questionName;

    @SerializedName("answer_list")
    private List<VendorAnsBean> answerList;

    public String getQuestionName() {
        return questionName;
    }

    public List<VendorAnsBean> getAnswerList() {
        return answerList;
    }
}
