/*
 * Serializable event carrying one public boolean, isLock, which is false by default.
 */
package com.lornevel.student.module.main.event;

import java.io.Serializable;

public class LockEvent implements Serializable {
    public boolean isLock;
}
