/*
 * Holds a long recordId and a long timestamp as public fields; no logic.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class LivingRecordBean implements Serializable {
    public long recordId;
    public long timestamp;
}
