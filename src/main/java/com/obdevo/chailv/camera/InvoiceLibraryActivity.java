/*
 * Hosts a single BillLibraryFragment in the layout_replace container and sets the invoice library
 * title on the screen.
 */
package com.obdevo.chailv.camera;

import android.os.Bundle;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

public class InvoiceLibraryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_library);
        replace(new BillLibraryFragment(), R.id.layout_replace);
        setTitle(getString(R.string.label_invoice_library), true);
    }
}
