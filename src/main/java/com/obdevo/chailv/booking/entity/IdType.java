/*
 * Pairs each kind of identity document with an integer index from 1 to 7 and a display text, as
 * public constants sharing a name prefix, such as ID_INDEX with ID_TEXT.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

public class IdType implements Serializable{

    private static final long serialVersionUID = -2654488718528244099L;
    /**
     * No method maps an index to its text, so code converting between them has to match the
     * prefixes itself, and an index outside 1 to 7 has no text here.
     */
    public static final int ID_INDEX = 1;
    public static final int PASSPORT_INDEX = 2;
    public static final int OFFICER_INDEX = 3;
    public static final int HOMETOWN_CARD_INDEX = 4;
    public static final int TAIWAN_CARD_INDEX = 5;
    public static final int HKM_PASSPORT_INDEX = 6;
    public static final int OTHER_INDEX = 7;

    public static final String ID_TEXT = "身份证";
    public static final String PASSPORT_TEXT = "护照";
    public static final String OFFICER_TEXT = "军官证";
    public static final String HOMETOWN_CARD_TEXT = "回乡证";
    public static final String TAIWAN_CARD_TEXT = "台胞证";
    public static final String HKM_PASSPORT_TEXT = "港澳通行证";
    public static final String OTHER_TEXT = "其他";
}
