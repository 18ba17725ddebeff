/*
 * String values that tag a checking record as an entry or an exit.
 */
package com.melsavel.workzone_standalone;

public class CheckType {
    public static final String in = "in";
    public static final String out = "out";
}
