/*
 * Holds two ints, status and handUpCount, as public fields with no logic.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class  LivingActionBean  implements Serializable{
    public int status;
    public int handUpCount;
}
