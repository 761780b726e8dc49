/*
 * Declares an otherwise empty activity subclass that holds only a log tag.
 */
package com.obdevo.chailv.account;

import com.obdevo.chailv.base.BaseActivity;

public class AccountActivityReplace extends BaseActivity {

    private static final String TAG = "AccountActivityReplace";

}
