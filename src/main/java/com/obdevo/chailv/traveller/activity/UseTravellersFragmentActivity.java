/*
 * Shows the use-travellers layout; all other behaviour comes from BaseActivity and what that
 * layout declares.
 */
package com.obdevo.chailv.traveller.activity;

import android.os.Bundle;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

public class UseTravellersFragmentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_travellers);
    }
}
