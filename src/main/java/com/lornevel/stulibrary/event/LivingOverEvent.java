package com.lornevel.stulibrary.event;

import java.io.Serializable;

/**
 * 直播结束
 *
 */

public class LivingOverEvent implements Serializable {


}
