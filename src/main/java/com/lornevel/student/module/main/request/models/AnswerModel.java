/*
 * Models one student answer per topic and keeps the answers for a work session in the nested
 * AnswerManager. addAnswer builds an entry from topic data with no student answer yet.
 * updateStudentAnswer later fills or replaces that answer by topicNum, and getFirstUnanswered and
 * getUnsavedAnswers drive what to do next. saveToBundle and restoreFromBundle carry the list
 * across an Android state save. toJson produces the upload form through fastjson, dropping
 * display-only and local-state fields.
 */
package com.lornevel.student.module.main.request.models;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Answers are stored in a Bundle as a Serializable ArrayList, so the objects in subItemsBeans and
 * uploadCallback must be Serializable, or null, when that Bundle is written.
 */
public class AnswerModel implements Serializable{

    public String  seqId;
    public String  workId;
    public String  topicId;
    public int     workType;
    public int     topicNum;
    public int topicType;
    public int     answerResult;
    public String  studentAnswer;
    public int studentScore;
    public String  correctAnswer;
    public boolean isModifyAnswer;
    public List<ExerciseModel.TopicListBean.SubItemsBean> subItemsBeans;

    /**
     * Starts false, so every new entry is returned by getUnsavedAnswers until a caller marks it
     * saved.
     */
    public boolean isSaveSuccess = false;

    public UploadCallback uploadCallback;

    public int uploadStatus;
    public String uploadImagePath;

    public float uploadProgress;

    /**
     * Upload status values: a new model's uploadStatus is the int default 0, which already reads
     * as STATUS_UPLOAD_OK before any upload starts.
     */
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_UPLOAD_FAIL = 2;
    public static final int STATUS_UPLOAD_OK = 0;

    /**
     * Both null and an empty string count as unanswered. fastjson treats this getter as an
     * "answered" property, which is why toJson filters that name.
     */
    public boolean isAnswered(){
        return !TextUtils.isEmpty(studentAnswer);
    }

    public String toJson(){
        return JSON.toJSONString(this, new PropertyFilter() {
            @Override
            public boolean apply(Object o, String s, Object o1) {
                // The filter returns false for a listed name, which drops that property. Fields
                // such as workId, topicId, workType and studentAnswer pass and appear in the JSON.
                return !("seqId".equals(s) || "topicType".equals(s) || "uploadStatus".equals(s) || "correctAnswer".equals(s) || "topicNum".equals(s) || "isSaveSuccess".equals(s) || "answered".equals(s)
                        || "originTopic".equals(s) || "isModifyAnswer".equals(s) || "answerStatus".equals(s) || "answerResult".equals(s) || "studentScore".equals(s)|| "uploadProgress".equals(s) || "composite_exerciseModel".equals(s));
            }
        }, new SerializerFeature[0]);
    }

    public static class AnswerManager{

        private static final String ANSWERS_BUNDLE_KEY = "com.lornevel.doubleteacherstudent.DATA_ANSWERS";

        private ArrayList<AnswerModel> answers;

        /**
         * Creates the list lazily on first use and appends without checking for duplicates. If the
         * same topicNum is added twice, every lookup by topicNum finds only the first entry.
         */
        public void addAnswer(ExerciseModel.TopicListBean exerciseModel, String seqId, String workId, int workType){
            if(answers == null){
                answers = new ArrayList<>();
            }
            AnswerModel answerModel = new AnswerModel();
            answerModel.seqId = seqId;
            answerModel.workId = workId;
            answerModel.workType = workType;
            answerModel.topicId = exerciseModel.topicId;
            answerModel.topicNum = exerciseModel.topicNum;
            // A new entry starts with no student answer, so isAnswered() is false and
            // getFirstUnanswered can return it.
            answerModel.studentAnswer = null;
            answerModel.topicType = exerciseModel.topicType;
            answerModel.correctAnswer = exerciseModel.correctAnswer;
            answerModel.answerResult = exerciseModel.answerResult;
            answerModel.studentScore = exerciseModel.studentScore;
            answerModel.subItemsBeans = exerciseModel.getSubItems();
            answers.add(answerModel);
        }

        /**
         * Unknown topic numbers are ignored. With a stored "A", passing "A" leaves isModifyAnswer
         * false and keeps the value; passing "B" sets it true and stores "B". TextUtils.equals
         * treats two nulls as equal.
         */
        public void updateStudentAnswer(int topicNum, String studentAnswer){
            AnswerModel answer = getAnswerByTopicNum(topicNum);
            if(answer != null){
                answer.isModifyAnswer = !TextUtils.equals(answer.studentAnswer, studentAnswer);
                if(answer.isModifyAnswer){
                    answer.studentAnswer = studentAnswer;
                }
            }
        }

        /**
         * Removes only the first entry with this topicNum, the same one getAnswerByTopicNum would
         * return.
         */
        public void removeAnswer(int topicNum){
            if(answers != null){
                AnswerModel answerModel = getAnswerByTopicNum(topicNum);
                if(answerModel != null){
                    answers.remove(answerModel);
                }
            }
        }

        /**
         * Scans in insertion order and returns null when every entry has a non-empty answer or the
         * list does not exist.
         */
        public AnswerModel getFirstUnanswered() {
            if(answers != null){
                for(AnswerModel answerModel : answers){
                    if(TextUtils.isEmpty(answerModel.studentAnswer)){
                        return answerModel;
                    }
                }
            }
            return null;
        }

        /**
         * Always returns a new list, which is empty rather than null when there are no answers, so
         * callers may iterate it directly.
         */
        public List<AnswerModel> getUnsavedAnswers(){
            List<AnswerModel> unsavedAnswers = new ArrayList<>();
            if(answers != null){
                for(AnswerModel answerModel : answers){
                    if(!answerModel.isSaveSuccess){
                        unsavedAnswers.add(answerModel);
                    }
                }
            }
            return unsavedAnswers;
        }

        /**
         * A linear scan for the first match on topicNum; findAnswer delegates here.
         */
        public AnswerModel getAnswerByTopicNum(int topicNum){
            if(answers != null){
                for(AnswerModel answerModel : answers){
                    if(answerModel.topicNum == topicNum) {
                        return answerModel;
                    }
                }
            }
            return null;
        }

        /**
         * Returns the live list, not a copy. It is null before the first addAnswer and after
         * clear().
         */
        public ArrayList<AnswerModel> getAnswers() {
            return answers;
        }

        public AnswerModel findAnswer(int topicNum){
            return getAnswerByTopicNum(topicNum);
        }

        /**
         * Setting the list to null, not just emptying it, makes getAnswers() return null until
         * addAnswer recreates it.
         */
        public void clear(){
            if(answers != null){
                answers.clear();
                answers = null;
            }
        }

        @SuppressWarnings("unchecked")
        public void restoreFromBundle(@Nullable Bundle savedInstanceState){
            if(savedInstanceState != null){
                try {
                    // A missing key gives null, so addAll throws and the catch swallows it,
                    // leaving an empty list. Restored entries are appended, so restoring into a
                    // non-empty manager duplicates them.
                    ArrayList<AnswerModel> answers = (ArrayList<AnswerModel>) savedInstanceState
                            .getSerializable(ANSWERS_BUNDLE_KEY);
                    if(this.answers == null){
                        this.answers = new ArrayList<>();
                    }
                    this.answers.addAll(answers);
                }catch (Exception e){
                }
            }
        }

        /**
         * Nothing is written for a null or empty list. A later restore then finds no key and ends
         * with an empty list.
         */
        public void saveToBundle(Bundle outState){
            if(answers != null && answers.size() > 0){
                outState.putSerializable(ANSWERS_BUNDLE_KEY, answers);
            }
        }
    }

    public interface UploadCallback{
        /**
         * The topic number is passed as a String here, while AnswerModel stores topicNum as an
         * int.
         */
        void onUploadResult(int uploadStatus, String uploadImageUrl, double uploadProgress, String topicNum);
    }
}
