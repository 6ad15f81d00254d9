/*
 * Declares an empty public class with no fields or methods.
 */
package com.lornevel.stulibrary.scheme;

public class SchemeStub {}
