/*
 * Wraps one public string, imGroupId, with no methods or checks.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class GoClassModel implements Serializable {
    public String imGroupId;
}
