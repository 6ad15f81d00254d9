/*
 * Full data for one exercise topic. It holds the topic content and A–D options, the student's
 * answer state, and analysis material: difficulty, knowledge points, check resources, video and
 * voice explanations, and text. Most fields are private with getter and setter pairs.
 * answerFilePath, isExample, isResultFragment and uploadStatus are public fields with no accessors
 * and are set directly. Everything nested is Serializable so the whole topic can be passed through
 * Java serialization.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class Composite_ExerciseModel implements Serializable {
    private int topicNum;
    private int topicType;


    /**
     * 答案
     */
    private int answerStatus;
    private String studentAnswer;
    /**
     * Public with no accessor, unlike the neighbouring answer fields, so callers write it
     * directly.
     */
    public String answerFilePath;
    private int studentScore;
    private int answerResult;
    private int checkStatus;
    private String correctAnswer;
    /**
     * These two flags and uploadStatus are plain public fields. Nothing in this class reads them,
     * so their meaning comes entirely from callers.
     */
    public boolean isExample;
    public boolean isResultFragment;
    public int uploadStatus;

    /**
     * 题目内容
     */
    private String topicId;
    private String topicContent;
    /**
     * null until setOption is called, so read getOption() with a null check.
     */
    private OptionBean option;

    /**
     * 题目分析
     */
    private String checkImage;
    /**
     * Difficulty is held twice, as a String and as the int degreeDifficulty, and the two are set
     * independently.
     */
    private String difficulty;//难度
    private int degreeDifficulty;
    private List<String> knowledgePoint;//知识点集合
    /**
     * Every list field here stays null until its setter runs, so callers should treat null as
     * having no items.
     */
    private List<CheckResourceBean> checkResources;
    private List<VideoAnalysisBean> videoAnalysis;//视频讲解集合
    private List<VoiceAnalysisBean> voiceAnalysis;//语音讲解集合
    private String textAnalysis;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getTopicNum() {
        return topicNum;
    }

    public void setTopicNum(int topicNum) {
        this.topicNum = topicNum;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public void setTopicContent(String topicContent) {
        this.topicContent = topicContent;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public OptionBean getOption() {
        return option;
    }

    public void setOption(OptionBean option) {
        this.option = option;
    }

    public String getStudentAnswer() {
        return studentAnswer;
    }

    public void setStudentAnswer(String studentAnswer) {
        this.studentAnswer = studentAnswer;
    }

    public int getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(int studentScore) {
        this.studentScore = studentScore;
    }

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public int getAnswerResult() {
        return answerResult;
    }

    public void setAnswerResult(int answerResult) {
        this.answerResult = answerResult;
    }

    public int getAnswerStatus() {
        return answerStatus;
    }

    public void setAnswerStatus(int answerStatus) {
        this.answerStatus = answerStatus;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getCheckImage() {
        return checkImage;
    }

    public void setCheckImage(String checkImage) {
        this.checkImage = checkImage;
    }

    public String getTextAnalysis() {
        return textAnalysis;
    }

    public void setTextAnalysis(String textAnalysis) {
        this.textAnalysis = textAnalysis;
    }

    public String getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(String difficulty) {
        this.difficulty = difficulty;
    }

    public int getDegreeDifficulty() {
        return degreeDifficulty;
    }

    public void setDegreeDifficulty(int degreeDifficulty) {
        this.degreeDifficulty = degreeDifficulty;
    }

    public List<String> getKnowledgePoint() {
        return knowledgePoint;
    }

    public void setKnowledgePoint(List<String> knowledgePoint) {
        this.knowledgePoint = knowledgePoint;
    }

    public List<CheckResourceBean> getCheckResources() {
        return checkResources;
    }

    public void setCheckResources(List<CheckResourceBean> checkResources) {
        this.checkResources = checkResources;
    }

    public List<VideoAnalysisBean> getVideoAnalysis() {
        return videoAnalysis;
    }

    public void setVideoAnalysis(List<VideoAnalysisBean> videoAnalysis) {
        this.videoAnalysis = videoAnalysis;
    }

    public List<VoiceAnalysisBean> getVoiceAnalysis() {
        return voiceAnalysis;
    }

    public void setVoiceAnalysis(List<VoiceAnalysisBean> voiceAnalysis) {
        this.voiceAnalysis = voiceAnalysis;
    }

    /**
     * Exactly four option slots, A to D. A topic with more options has nowhere to store the extra
     * ones.
     */
    public static class OptionBean implements Serializable {

        private String A;
        private String B;
        private String C;
        private String D;

        public String getA() {
            return A;
        }

        public void setA(String s) {
            A = s;
        }

        public String getB() {
            return B;
        }

        public void setB(String s) {
            B = s;
        }

        public String getC() {
            return C;
        }

        public void setC(String s) {
            C = s;
        }

        public String getD() {
            return D;
        }

        public void setD(String s) {
            D = s;
        }
    }

    /**
     * Each entry carries seq, a resource URL and voiceSecond. The list is not sorted by seq here,
     * so callers that need an order must sort it themselves.
     */
    public static class CheckResourceBean implements Serializable {

        private int seq;
        private String resourceUrl;
        private int voiceSecond;

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getResourceUrl() {
            return resourceUrl;
        }

        public void setResourceUrl(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        public int getVoiceSecond() {
            return voiceSecond;
        }

        public void setVoiceSecond(int voiceSecond) {
            this.voiceSecond = voiceSecond;
        }
    }

    /**
     * A video explanation entry: seq plus a video URL.
     */
    public static class VideoAnalysisBean implements Serializable {

        private int seq;
        private String videoUrl;

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }
    }

    /**
     * A voice explanation entry: seq, a voice URL and its length in the int voiceSecond.
     */
    public static class VoiceAnalysisBean implements Serializable {

        private int seq;
        private String voiceUrl;
        private int voiceSecond;

        public int getSeq() {
            return seq;
        }

        public void setSeq(int seq) {
            this.seq = seq;
        }

        public String getVoiceUrl() {
            return voiceUrl;
        }

        public void setVoiceUrl(String voiceUrl) {
            this.voiceUrl = voiceUrl;
        }

        public int getVoiceSecond() {
            return voiceSecond;
        }

        public void setVoiceSecond(int voiceSecond) {
            this.voiceSecond = voiceSecond;
        }
    }
}
