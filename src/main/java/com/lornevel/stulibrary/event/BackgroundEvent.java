/*
 * Serializable holder for one public boolean field named isBackground.
 */
package com.lornevel.stulibrary.event;

import java.io.Serializable;

public class BackgroundEvent implements Serializable {

    public boolean isBackground;
}
