/*
 * Holds the "question_answer" string from a Gson-parsed response, unparsed, with a getter and a
 * setter.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

public class VendorAnsBean {

    @SerializedName("question_answer")
    public String questionAnswer;

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }
}
