/*
 * Declares TakePhotoFragment as a BaseFragment subclass with no members of its own.
 */
package com.lornevel.stulibrary.base;

public class TakePhotoFragment extends BaseFragment {
}
