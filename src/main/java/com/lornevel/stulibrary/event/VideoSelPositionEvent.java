/*
 * Serializable holder for one public int field named position.
 */
package com.lornevel.stulibrary.event;

import java.io.Serializable;

public class VideoSelPositionEvent implements Serializable {


    public int position;
}
