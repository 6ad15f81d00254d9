/*
 * Serializable model of one exercise work: work-level ids, status and scores with a list of
 * topics, where each topic may hold a list of sub-items one level deep. Topics and sub-items carry
 * the same question, answer, scoring and analysis fields. Each level declares its own option,
 * resource, video and voice classes, so a value from one level cannot be assigned to the other and
 * must be copied field by field. Every field is public, and most also have a plain getter and
 * setter that read and write that same field.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class ExerciseModel implements Serializable {
    /**
     * Four distinct int codes, 1 to 4, for topic kinds; the class never reads them and topicType
     * stays a plain int, so any int can be stored there.
     */
    public static final int TYPE_TOPIC_BLANK = 1;
    public static final int TYPE_TOPIC_SIGNGLE_CHOICE = 2;
    public static final int TYPE_TOPIC_MULTIPLE_CHOICE = 3;
    public static final int TYPE_TOPIC_QUESTION = 4;

    /**
     * status and getStatus or setStatus share this one field; its codes are not named anywhere in
     * this class.
     */
    public int status;
    /**
     * This field and seqId below are reachable only as public fields, since neither has a getter
     * or setter.
     */
    public int upEntranceEnrollStatus;
    public String workId;
    public String seqId;
    public int workType;
    /**
     * studentScore is an int while accuracy is a String, so accuracy is never parsed or computed
     * in this class.
     */
    public int studentScore;
    /**
     * validTime is a stored boolean; this class never compares any time itself.
     */
    public boolean validTime;
    /**
     * topicCount is stored separately; nothing here keeps it equal to topicList.size(), so the two
     * can disagree.
     */
    public int topicCount;
    public String accuracy;
    public List<TopicListBean> topicList;
    /**
     * name has accessors like the rest; ExerciseModel defines no toString, so printing it shows
     * only the class name and hash code.
     */
    public String name;

    /**
     * The accessors below read and write the public fields directly, with no validation, so a
     * value written through a field is exactly what the getter returns.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public int getStudentScore() {
        return studentScore;
    }

    public void setStudentScore(int studentScore) {
        this.studentScore = studentScore;
    }

    public boolean isValidTime() {
        return validTime;
    }

    public void setValidTime(boolean validTime) {
        this.validTime = validTime;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it change this
     * model's topics.
     */
    public List<TopicListBean> getTopicList() {
        return topicList;
    }

    /**
     * Replaces the reference without copying; a null argument leaves topicList null.
     */
    public void setTopicList(List<TopicListBean> topicList) {
        this.topicList = topicList;
    }


    /**
     * One topic. The four fields at its top have no accessors, and the rest are declared after
     * their accessors. Unlike SubItemsBean it has no toString. Its subItems hold SubItemsBean
     * children, which have no subItems of their own, so nesting stops at one level.
     */
    public static class TopicListBean implements Serializable {
        public boolean isResultFragment;
        public boolean isExample;//用来标识是否是示例
        public String answerFilePath;
        public int uploadStatus;

        public String topicId;
        /**
         * topicNum is an int, while sub-items add a String topicSecondNum, so a sub-item's second
         * number is not limited to digits.
         */
        public int topicNum;
        public String topicContent;
        /**
         * topicType is a plain int; setTopicType accepts any value, not only the four TYPE_TOPIC
         * codes.
         */
        public int topicType;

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

        /**
         * Returns the topic's OptionBean, a separate type from the OptionBeanX that sub-items use.
         */
        public OptionBean getOption() {
            return option;
        }

        public void setOption(OptionBean option) {
            this.option = option;
        }

        /**
         * studentAnswer and correctAnswer are both Strings, and this class never compares them.
         */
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

        /**
         * checkImage is a single String beside the checkResources list; the two are set
         * independently.
         */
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

        /**
         * difficulty is a String while degreeDifficulty is an int; they are separate fields with
         * no conversion between them.
         */
        public int getDegreeDifficulty() {
            return degreeDifficulty;
        }

        public void setDegreeDifficulty(int degreeDifficulty) {
            this.degreeDifficulty = degreeDifficulty;
        }

        public int getCollectStatus() {
            return collectStatus;
        }

        public void setCollectStatus(int collectStatus) {
            this.collectStatus = collectStatus;
        }

        /**
         * knowledgePoint and the three lists below are returned as stored references and stay null
         * until set.
         */
        public List<String> getKnowledgePoint() {
            return knowledgePoint;
        }

        public void setKnowledgePoint(List<String> knowledgePoint) {
            this.knowledgePoint = knowledgePoint;
        }

        public List<CheckResourcesBean> getCheckResources() {
            return checkResources;
        }

        public void setCheckResources(List<CheckResourcesBean> checkResources) {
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
         * The fields follow their accessors; Java allows members in any order, so this placement
         * changes nothing at runtime.
         */
        public int answerResult;
        public String correctAnswer;
        public int answerStatus;
        public String studentAnswer;
        /**
         * Per-topic score, separate from the work-level studentScore on ExerciseModel; nothing
         * here sums topic scores into it.
         */
        public int studentScore;
        public int checkStatus;
        public String checkImage;
        public String textAnalysis;
        public String difficulty;
        public int degreeDifficulty;
        /**
         * collectStatus exists only on topics; SubItemsBean has no such field or accessor.
         */
        public int collectStatus;
        public List<String> knowledgePoint;
        public List<CheckResourcesBean> checkResources;
        public List<VideoAnalysisBean> videoAnalysis;
        public List<VoiceAnalysisBean> voiceAnalysis;
        public OptionBean option;

        /**
         * Null until set; each SubItemsBean repeats most topic fields.
         */
        public List<SubItemsBean> subItems;

        public List<SubItemsBean> getSubItems() {
            return subItems;
        }

        public void setSubItems(List<SubItemsBean> subItems) {
            this.subItems = subItems;
        }

        /**
         * One child item of a topic. It mirrors the topic fields except collectStatus and
         * subItems, adds topicSecondNum, and its option and media lists use the X-suffixed classes
         * nested inside it.
         */
        public static class SubItemsBean implements Serializable {
            public String topicId;
            public int topicNum;

            /**
             * A String, unlike the int topicNum above it, so it is not limited to whole numbers.
             */
            public String topicSecondNum;

            public String getTopicSecondNum() {
                return topicSecondNum;
            }

            public void setTopicSecondNum(String topicSecondNum) {
                this.topicSecondNum = topicSecondNum;
            }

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

            /**
             * Returns OptionBeanX, so a topic's OptionBean cannot be passed to setOption here,
             * even though both hold four String fields.
             */
            public OptionBeanX getOption() {
                return option;
            }

            public void setOption(OptionBeanX option) {
                this.option = option;
            }

            public String getStudentAnswer() {
                return studentAnswer;
            }

            public void setStudentAnswer(String studentAnswer) {
                this.studentAnswer = studentAnswer;
            }

            /**
             * A sub-item's studentScore is its own int; nothing here adds sub-item scores into the
             * parent topic's score.
             */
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

            /**
             * Resource, video and voice accessors use the X classes, so lists taken from the
             * parent topic must be rebuilt item by item before being set here.
             */
            public List<CheckResourcesBeanX> getCheckResources() {
                return checkResources;
            }

            public void setCheckResources(List<CheckResourcesBeanX> checkResources) {
                this.checkResources = checkResources;
            }

            public List<VideoAnalysisBeanX> getVideoAnalysis() {
                return videoAnalysis;
            }

            public void setVideoAnalysis(List<VideoAnalysisBeanX> videoAnalysis) {
                this.videoAnalysis = videoAnalysis;
            }

            public List<VoiceAnalysisBeanX> getVoiceAnalysis() {
                return voiceAnalysis;
            }

            public void setVoiceAnalysis(List<VoiceAnalysisBeanX> voiceAnalysis) {
                this.voiceAnalysis = voiceAnalysis;
            }

            /**
             * These fields sit after the accessors that use them; only topicId, topicNum and
             * topicSecondNum are declared before.
             */
            public String topicContent;
            public int topicType;



            public String studentAnswer;
            public int studentScore;
            public String correctAnswer;
            public int answerResult;
            public int answerStatus;
            public int checkStatus;
            public String checkImage;
            public String textAnalysis;
            public String difficulty;
            public int degreeDifficulty;
            public List<String> knowledgePoint;
            public List<CheckResourcesBeanX> checkResources;
            public List<VideoAnalysisBeanX> videoAnalysis;
            public List<VoiceAnalysisBeanX> voiceAnalysis;
            public OptionBeanX option;
            /**
             * These four fields mirror the top fields of TopicListBean and, like those, have no
             * accessors.
             */
            public boolean isResultFragment;
            public boolean isExample;
            public String answerFilePath;
            public int uploadStatus;

            /**
             * Prints every field. option and the three lists print through the default
             * Object.toString for OptionBeanX and the X beans, which define none, so they show as
             * class name and hash code, inside brackets for lists.
             */
            @Override
            public String toString() {
                return "SubItemsBean{" +
                        "isResultFragment=" + isResultFragment +
                        ", isExample=" + isExample +
                        ", answerFilePath='" + answerFilePath + '\'' +
                        ", uploadStatus=" + uploadStatus +
                        ", topicId='" + topicId + '\'' +
                        ", topicNum=" + topicNum +
                        ", topicContent='" + topicContent + '\'' +
                        ", topicSecondNum='" + topicSecondNum + '\'' +
                        ", topicType=" + topicType +
                        ", option=" + option +
                        ", studentAnswer='" + studentAnswer + '\'' +
                        ", studentScore=" + studentScore +
                        ", correctAnswer='" + correctAnswer + '\'' +
                        ", answerResult=" + answerResult +
                        ", answerStatus=" + answerStatus +
                        ", checkStatus=" + checkStatus +
                        ", checkImage='" + checkImage + '\'' +
                        ", textAnalysis='" + textAnalysis + '\'' +
                        ", difficulty='" + difficulty + '\'' +
                        ", degreeDifficulty=" + degreeDifficulty +
                        ", knowledgePoint=" + knowledgePoint +
                        ", checkResources=" + checkResources +
                        ", videoAnalysis=" + videoAnalysis +
                        ", voiceAnalysis=" + voiceAnalysis +
                        '}';
            }

            /**
             * Four String fields A to D, each with a getter and setter; the setters take a
             * lowercase parameter, so no this qualifier is needed.
             */
            public static class OptionBeanX implements Serializable {

                public String A;
                public String B;
                public String C;
                public String D;


                /**
                 * Each getter returns its field as is, which is null if it was never set.
                 */
                public String getA() {
                    return A;
                }

                public void setA(String a) {
                    A = a;
                }

                public String getB() {
                    return B;
                }

                public void setB(String b) {
                    B = b;
                }

                public String getC() {
                    return C;
                }

                public void setC(String c) {
                    C = c;
                }

                public String getD() {
                    return D;
                }

                public void setD(String d) {
                    D = d;
                }

            }

            /**
             * A seq number, a voiceUrl and voiceSecond; voiceSecond is an int, so it holds whole
             * numbers only.
             */
            public static class VoiceAnalysisBeanX implements Serializable {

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

                public int seq;
                public String voiceUrl;
                public int voiceSecond;
            }

            /**
             * Same three-field shape as VoiceAnalysisBeanX with resourceUrl in place of voiceUrl,
             * and it keeps a voiceSecond as well.
             */
            public static class CheckResourcesBeanX implements Serializable {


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

                public int seq;
                public String resourceUrl;
                public int voiceSecond;
            }

            /**
             * Only seq and videoUrl; unlike the voice and resource beans it stores no duration.
             */
            public static class VideoAnalysisBeanX implements Serializable {
                public int getSeq() {
                    return seq;
                }

                public void setSeq(int seq) {
                    this.seq = seq;
                }

                /**
                 * videoUrl is a plain String, and no format check is made on it.
                 */
                public String getVideoUrl() {
                    return videoUrl;
                }

                public void setVideoUrl(String videoUrl) {
                    this.videoUrl = videoUrl;
                }

                public int seq;
                public String videoUrl;
            }
        }

        /**
         * Field for field the same as VoiceAnalysisBeanX, yet a separate type, so the two cannot
         * stand in for each other in lists.
         */
        public static class VoiceAnalysisBean implements Serializable {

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

            public int seq;
            public String voiceUrl;
            public int voiceSecond;
        }

        /**
         * Matches VideoAnalysisBeanX field for field; topics hold this type and sub-items the X
         * one.
         */
        public static class VideoAnalysisBean implements Serializable {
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

            public int seq;
            public String videoUrl;
        }

        /**
         * Matches CheckResourcesBeanX, including voiceSecond; getCheckResources on a topic returns
         * a list of this type.
         */
        public static class CheckResourcesBean implements Serializable {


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

            /**
             * voiceSecond is an int, holding whole numbers only.
             */
            public int getVoiceSecond() {
                return voiceSecond;
            }

            public void setVoiceSecond(int voiceSecond) {
                this.voiceSecond = voiceSecond;
            }

            /**
             * seq is an int with no ordering enforced here; lists keep whatever order they are
             * given.
             */
            public int seq;
            public String resourceUrl;
            public int voiceSecond;
        }

        /**
         * Same four String fields A to D as OptionBeanX, but here the fields sit after their
         * accessors; the types are distinct, so values must be copied field by field.
         */
        public static class OptionBean implements Serializable {

            public String getA() {
                return A;
            }

            public void setA(String a) {
                A = a;
            }

            public String getB() {
                return B;
            }

            public void setB(String b) {
                B = b;
            }

            public String getC() {
                return C;
            }

            public void setC(String c) {
                C = c;
            }

            public String getD() {
                return D;
            }

            public void setD(String d) {
                D = d;
            }

            public String A;
            public String B;
            public String C;
            public String D;
        }
    }
}
