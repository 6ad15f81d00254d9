/*
 * Two public mutable ints with no accessors; both default to zero.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 横向列表的滚动位置：第一个可见项和它的偏移，列表重建时据此恢复
 */
public class ScrollState implements Serializable {

    public int scrollPosition;
    public int scrollOffset;
}
