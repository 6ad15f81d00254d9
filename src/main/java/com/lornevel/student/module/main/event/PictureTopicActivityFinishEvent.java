package com.lornevel.student.module.main.event;

import java.io.Serializable;

/**
 * 绘图题Activity返回事件
 */
public class PictureTopicActivityFinishEvent implements Serializable {
}
