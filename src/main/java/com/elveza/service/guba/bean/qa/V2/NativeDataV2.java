/*
 * Groups the parts of a single JSON payload: a list of questions, a list of answers, a list of
 * tags and one DZList object, each bound to its key by SerializedName. Gson builds the nested
 * objects from the declared element types. Any key absent from the JSON leaves its field null
 * rather than an empty list, so callers must check for null.
 */
package com.elveza.service.guba.bean.qa.V2;

import com.elveza.service.guba.bean.qa.QATag;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NativeDataV2 {

    @SerializedName("QuestionList")
    private List<QuestionListV2> QuestionList;
    @SerializedName("AnswerList")
    private List<AnswerListV2> AnswerList;
    @SerializedName("TagList")
    private List<QATag> TagList;
    @SerializedName("DZList")
    private DZList DZList;

    public List<QuestionListV2> getQuestionList() {
        return QuestionList;
    }

    public void setQuestionList(List<QuestionListV2> questionList) {
        QuestionList = questionList;
    }

    public List<AnswerListV2> getAnswerList() {
        return AnswerList;
    }

    public void setAnswerList(List<AnswerListV2> answerList) {
        AnswerList = answerList;
    }

    public List<QATag> getTagList() {
        return TagList;
    }

    public void setTagList(List<QATag> tagList) {
        TagList = tagList;
    }

    /**
     * The fully qualified return type names the DZList class in this package, keeping it visibly
     * distinct from the field of the same name.
     */
    public com.elveza.service.guba.bean.qa.V2.DZList getDZList() {
        return DZList;
    }

    public void setDZList(com.elveza.service.guba.bean.qa.V2.DZList DZList) {
        this.DZList = DZList;
    }

}
