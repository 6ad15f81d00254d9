/*
 * Declares TakePhotoActivity as a BarActivity subclass with no members of its own.
 */
package com.lornevel.stulibrary.base;

public class TakePhotoActivity extends BarActivity {
}
