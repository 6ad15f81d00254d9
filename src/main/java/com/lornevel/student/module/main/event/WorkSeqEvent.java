/*
 * Event pairing a work id with a seq id, both set by the constructor.
 */
package com.lornevel.student.module.main.event;

public class WorkSeqEvent {

   public String workId;
   public String seqId;

    public WorkSeqEvent(String workId, String seqId) {
        this.workId = workId;
        this.seqId = seqId;
    }
}
