/*
 * Bundles work, wrong-topic, course and seq ids with one ExerciseModel.TopicListBean; serializing
 * this bean also serializes that topic.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class PractiseModel implements Serializable {

    public String workId;
    public String topicWrongId;
    public String courseId;
    public String seqId;
    public ExerciseModel.TopicListBean topic;
}
