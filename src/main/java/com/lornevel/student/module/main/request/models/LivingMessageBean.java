/*
 * Pairs a head picture URL with a message content string; no logic.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class LivingMessageBean implements Serializable {
    public String headPicUrl;
    public String content;
}
