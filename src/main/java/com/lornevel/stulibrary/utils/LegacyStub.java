/*
 * Declares an empty deprecated class with no fields or methods.
 */
package com.lornevel.stulibrary.utils;

@Deprecated
public class LegacyStub {

}
