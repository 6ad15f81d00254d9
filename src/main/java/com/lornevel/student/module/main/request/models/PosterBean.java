/*
 * Holds two image URLs, a name and an int registerDays as public fields with no logic.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class PosterBean implements Serializable {
    public String ledgerPicUrl;
    public String qrCodeUrl;
    public String name;
    public int registerDays;
}
