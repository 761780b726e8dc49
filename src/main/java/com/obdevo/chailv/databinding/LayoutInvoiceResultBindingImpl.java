/*
 * Builds view references for a layout that has no data variables. The static table maps view ids
 * to slots in a 31-element array that mapBindings fills. The private constructor then casts each
 * slot into the matching superclass field. The dirty-flag methods track a single pending rebind,
 * and executeBindings does no more than clear it.
 */
package com.obdevo.chailv.databinding;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.obdevo.chailv.R;

public class LayoutInvoiceResultBindingImpl extends LayoutInvoiceResultBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each key is a view id and each value is that view's index in the bindings array. Index 0
        // is kept for the root layout, so the entries run from 1 to 30.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_invoice_result_empty, 1);
        sViewsWithIds.put(R.id.tv_invoice_result_empty, 2);
        sViewsWithIds.put(R.id.layout_invoice_result_success, 3);
        sViewsWithIds.put(R.id.layout_sub_invoice_result_success, 4);
        sViewsWithIds.put(R.id.tv_invoice_result_code, 5);
        sViewsWithIds.put(R.id.tv_invoice_result_num, 6);
        sViewsWithIds.put(R.id.tv_invoice_result_date, 7);
        sViewsWithIds.put(R.id.tv_invoice_result_times, 8);
        sViewsWithIds.put(R.id.tv_invoice_result_money, 9);
        sViewsWithIds.put(R.id.line_invoice_result_seller, 10);
        sViewsWithIds.put(R.id.tv_invoice_result_seller_title, 11);
        sViewsWithIds.put(R.id.layout_invoice_result_seller_name, 12);
        sViewsWithIds.put(R.id.tv_invoice_result_seller_name, 13);
        sViewsWithIds.put(R.id.layout_invoice_result_seller_tax_code, 14);
        sViewsWithIds.put(R.id.tv_invoice_result_seller_tax_code, 15);
        sViewsWithIds.put(R.id.layout_invoice_result_seller_addr, 16);
        sViewsWithIds.put(R.id.tv_invoice_result_seller_addr, 17);
        sViewsWithIds.put(R.id.layout_invoice_result_seller_bank, 18);
        sViewsWithIds.put(R.id.tv_invoice_result_seller_bank, 19);
        sViewsWithIds.put(R.id.line_invoice_result_buyer, 20);
        sViewsWithIds.put(R.id.tv_invoice_result_buyer_title, 21);
        sViewsWithIds.put(R.id.layout_invoice_result_buyer_name, 22);
        sViewsWithIds.put(R.id.tv_invoice_result_buyer_name, 23);
        sViewsWithIds.put(R.id.layout_invoice_result_buyer_tax_code, 24);
        sViewsWithIds.put(R.id.tv_invoice_result_buyer_tax_code, 25);
        sViewsWithIds.put(R.id.layout_invoice_result_buyer_addr, 26);
        sViewsWithIds.put(R.id.tv_invoice_result_buyer_addr, 27);
        sViewsWithIds.put(R.id.layout_invoice_result_buyer_bank, 28);
        sViewsWithIds.put(R.id.tv_invoice_result_buyer_bank, 29);
        sViewsWithIds.put(R.id.rv_invoice_result, 30);
    }
    private final LinearLayout mboundView0;

    public LayoutInvoiceResultBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 31 is the root slot plus the 30 mapped views. If a mapping is added to the table, this
        // count must grow with it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private LayoutInvoiceResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 says this binding watches no local observable fields, which matches onFieldChange
        // always returning false. The order of the casts must match the superclass constructor's
        // parameter order, so each index lands in the right typed field.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[26]
            , (LinearLayout) bindings[28]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[24]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[16]
            , (LinearLayout) bindings[18]
            , (LinearLayout) bindings[12]
            , (LinearLayout) bindings[14]
            , (NestedScrollView) bindings[3]
            , (LinearLayout) bindings[4]
            , (View) bindings[20]
            , (View) bindings[10]
            , (RecyclerView) bindings[30]
            , (TextView) bindings[27]
            , (TextView) bindings[29]
            , (TextView) bindings[23]
            , (TextView) bindings[25]
            , (TextView) bindings[21]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[2]
            , (TextView) bindings[9]
            , (TextView) bindings[6]
            , (TextView) bindings[17]
            , (TextView) bindings[19]
            , (TextView) bindings[13]
            , (TextView) bindings[15]
            , (TextView) bindings[11]
            , (TextView) bindings[8]
            );
        // Slot 0 is the root LinearLayout. Its tag is cleared after mapping.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links this binding to the root view so it can later be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means bindings are pending. requestRebind schedules
                // executeBindings, and that call resets the flags to zero.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction or invalidateAll until executeBindings has run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // The layout declares no variables, so every variableId is reported as set and nothing is
        // stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flags is the whole rebind.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones. The constructor's invalidateAll overwrites it with 0x1 before any rebind
     * runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
