/*
 * Serializable event carrying one topic id string, set by the constructor.
 */
package com.lornevel.student.module.main.event;

import java.io.Serializable;

/**课后题回帖，点赞事件
 */

public class TopicEvent implements Serializable {
    public String topicId;

    public TopicEvent(String topicId) {
        this.topicId = topicId;
    }
}
