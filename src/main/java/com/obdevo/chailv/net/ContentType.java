/*
 * Each constant is a complete header line, name and value together, rather than a bare media type.
 */
package com.obdevo.chailv.net;

public class ContentType {
    public static final String ENCODED_FORM="Content-Type: application/x-www-form-urlencoded";
    public static final String JSON="Content-Type: application/json";
    public static final String TEXT="Content-Type: text/plain";
    public static final String APK="Content-Type: application/vnd.android.package-archive";
}
