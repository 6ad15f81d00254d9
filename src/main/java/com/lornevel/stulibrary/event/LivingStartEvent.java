/*
 * Empty marker event that MessageHelper.openMessageLink posts when iconType is 13.
 */
package com.lornevel.stulibrary.event;

import java.io.Serializable;

public class LivingStartEvent implements Serializable {

}
