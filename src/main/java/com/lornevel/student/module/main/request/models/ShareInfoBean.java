/*
 * Holds a share picture URL, a share link and content text; no logic.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class ShareInfoBean implements Serializable {

    public String sharePicUrl;
    public String shareUrl;
    public String content;
}
