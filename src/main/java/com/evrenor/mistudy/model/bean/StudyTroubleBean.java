/*
 * Describes one question's answer statistics (id, question text, total answers and right answers)
 * as a Parcelable bean with a readable toString. The fields are parcelled in declaration order and
 * read back in that same order through CREATOR.
 */
package com.evrenor.mistudy.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class StudyTroubleBean implements Parcelable {

    /**
     * questionId : 2
     * questionName : 你的朋友在哪儿？
     * answerCount : 4
     * answerRight : 1
     */

    private int questionId;
    private String questionName;
    private int answerCount;
    /**
     * answerRight and answerCount are independent ints; nothing here keeps answerRight at or below
     * answerCount.
     */
    private int answerRight;

    public StudyTroubleBean(){

    }

    /**
     * Order int, string, int, int must mirror writeToParcel.
     */
    protected StudyTroubleBean(Parcel in) {
        questionId = in.readInt();
        questionName = in.readString();
        answerCount = in.readInt();
        answerRight = in.readInt();
    }

    public static final Creator<StudyTroubleBean> CREATOR = new Creator<StudyTroubleBean>() {
        @Override
        public StudyTroubleBean createFromParcel(Parcel in) {
            return new StudyTroubleBean(in);
        }

        @Override
        public StudyTroubleBean[] newArray(int size) {
            return new StudyTroubleBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(questionId);
        parcel.writeString(questionName);
        parcel.writeInt(answerCount);
        parcel.writeInt(answerRight);
    }

    public int getQuestionId() {
        return questionId;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    public int getAnswerRight() {
        return answerRight;
    }

    public void setAnswerRight(int answerRight) {
        this.answerRight = answerRight;
    }

    /**
     * For questionId 2, questionName "q", answerCount 4 and answerRight 1 this returns
     * StudyTroubleBean{questionId=2, questionName='q', answerCount=4, answerRight=1}; a null name
     * prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "StudyTroubleBean{" +
                "questionId=" + questionId +
                ", questionName='" + questionName + '\'' +
                ", answerCount=" + answerCount +
                ", answerRight=" + answerRight +
                '}';
    }
}
