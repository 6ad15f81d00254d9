/*
 * One chat line: content, a sender name and an integer identity.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class ChatItemBean implements Serializable {
    public String content;
    public String name;
    public int identity;
}
