/*
 * Serializable holder of three id strings, public and set directly by whoever builds it.
 */
package com.lornevel.student.module.main.models;

import java.io.Serializable;

/**课后答疑列表数据
 */

public class TableViewModel implements Serializable {

    public String workId;
    public String seqId;
    public String tablepointId;
}
