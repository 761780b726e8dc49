/*
 * Dialog button listener that only dismisses the dialog that was clicked, keeping a reference to
 * the instance that created it.
 */
package com.obdevo.chailv.reimburse.activity;

import android.content.DialogInterface;

class ReimburseDetailActivityReplaceClosure18x3x1 implements DialogInterface.OnClickListener {
    final /* synthetic */ ReimburseDetailActivityReplace$18$3 this$2;

    ReimburseDetailActivityReplaceClosure18x3x1(ReimburseDetailActivityReplace$18$3 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        dialog.dismiss();
    }
}
