/*
 * Dialog button listener that only dismisses the dialog that was clicked, keeping a reference to
 * the instance that created it.
 */
package com.obdevo.chailv.reimburse.activity;

import android.content.DialogInterface;

class ReimburseDetailActivityReplaceClosure23x2x1 implements DialogInterface.OnClickListener {
    final /* synthetic */ ReimburseDetailActivityReplace$23$2 this$2;

    ReimburseDetailActivityReplaceClosure23x2x1(ReimburseDetailActivityReplace$23$2 this$2) {
        this.this$2 = this$2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
