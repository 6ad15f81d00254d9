/*
 * Serializable holder for one public int field named attendance.
 */
package com.lornevel.stulibrary.event;

import java.io.Serializable;

public class AttendanceEvent implements Serializable {

    public int attendance;
}
