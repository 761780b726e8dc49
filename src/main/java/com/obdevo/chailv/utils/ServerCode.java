/*
 * Holds shared constants with no behaviour: string names and codes grouped under an invoice
 * prefix, integer codes in numbered bands, and string names for actions and paged data. Nothing in
 * the class ties a code to a meaning beyond its name, so each value should be read as it stands.
 */
package com.obdevo.chailv.utils;

public class ServerCode {

    /**
     * The invoice codes are Strings, so comparisons with them must use equals rather than ==,
     * which checks identity.
     */
    public static final String INVOICE_RESULT = "RtnCode";
    public static final String INVOICE_SUCCESS = "00";
    public static final String INVOICE_PARAM_FAILED = "99";
    public static final String INVOICE_QUERY = "cyjgState";
    public static final String INVOICE_QUERY_SUCCESS = "1000";
    public static final String INVOICE_QUERY_FAILED = "2001";

    /**
     * DEFAULT_CODE is -1, which differs from SUCCESS and from every numbered code here, so it
     * cannot be confused with any of them.
     */
    public static final int DEFAULT_CODE = -1;
    public static final int SUCCESS = 0;                    //成功

    /**
     * These constant names repeat their own values, so changing a value without renaming the
     * constant breaks that match.
     */
    public static final int SERVER_CODE_1000 = 1000;
    public static final int SERVER_CODE_1001 = 1001;

    public static final int SERVER_CODE_2000 = 2000;
    public static final int SERVER_CODE_2001 = 2001;
    public static final int SERVER_CODE_2002 = 2002;
    public static final int SERVER_CODE_2003 = 2003;
    public static final int SERVER_CODE_2004 = 2004;
    public static final int SERVER_CODE_2005 = 2005;
    public static final int SERVER_CODE_2006 = 2006;
    public static final int SERVER_CODE_2007 = 2007;
    public static final int SERVER_CODE_2008 = 2008;
    public static final int SERVER_CODE_2009 = 2009;
    public static final int SERVER_CODE_2010 = 2010;
    public static final int SERVER_CODE_2011 = 2011;

    public static final int SERVER_CODE_3000 = 3000;

    public static final int SERVER_CODE_4000 = 4000;
    public static final int SERVER_CODE_4001 = 4001;
    public static final int SERVER_CODE_4002 = 4002;
    public static final int SERVER_CODE_4003 = 4003;
    public static final int SERVER_CODE_4004 = 4004;
    public static final int SERVER_CODE_4005 = 4005;
    public static final int SERVER_CODE_4006 = 4006;
    public static final int SERVER_CODE_4007 = 4007;
    public static final int SERVER_CODE_4008 = 4008;
    public static final int SERVER_CODE_4009 = 4009;
    public static final int SERVER_CODE_4010 = 4010;

    public static final int SERVER_CODE_6000 = 6000;
    public static final int SERVER_CODE_6001 = 6001;

    public static final int SERVER_CODE_7000 = 7000;

    public static final int OLD_108 = 108;

    /**
     * As compile-time constants, these strings are copied into the classes that use them, so
     * changing one takes effect there only after those classes are recompiled.
     */
    public static final String ACTION_CREATE = "create";
    public static final String ACTION_DELETE = "delete";
    public static final String CONTENT = "content";
    public static final String DATA = "data";
    public static final String RC = "rc";
    public static final String SIZE = "size";
    public static final String PAGE = "page";
    public static final String TOTAL_PAGES = "totalPages";
    public static final String TOTAL_ELEMENTS = "totalElements";
    public static final String SENDER = "sender";
}
