/*
 * Holds one shared constant naming the UTF-8 character set.
 */
package com.obdevo.chailv.net;

public class Charset {

    public static final String UTF8 = "UTF-8";
}
