/*
 * A page of topic items with a hasMore flag. Each ItemsBean keeps a topic's ids, its int type and
 * the same type as a string, plus the topic content as an unparsed JSON string.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class NewTopicModel implements Serializable {

    public boolean hasMore;
    public List<ItemsBean> items;

    public static class ItemsBean implements Serializable{

        //题目ID
        public String topicId;
        //错题ID
        public String topicWrongId;
        //题目类型
        public int topicType;
        //题目类型(传给后台参数)
        public String topicTypeString;
        //收藏时间
        public String collectTime;
        //题目的json数据
        public String topicContent;
    }

}
