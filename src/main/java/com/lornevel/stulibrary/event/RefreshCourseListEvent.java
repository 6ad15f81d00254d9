/*
 * Empty marker event that LorneVelPushManager.handleNotificationArrived posts on the default
 * EventBus.
 */
package com.lornevel.stulibrary.event;

import java.io.Serializable;

public class RefreshCourseListEvent implements Serializable {
}
