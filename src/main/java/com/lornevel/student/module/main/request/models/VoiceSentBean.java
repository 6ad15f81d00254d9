/*
 * A serializable nesting of empty classes, from the outer class to ResultBean to FluencyBean, with
 * no fields of their own.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 英语跟读评测结果
 */
public class VoiceSentBean implements Serializable {

    public static class ResultBean implements Serializable {

        /**
         * 流畅度评分
         */
        public static class FluencyBean implements Serializable {
        }
    }
}
