/*
 * Supplies the pages of an account detail pager: an editable account page and, when the account
 * links to something, a second page for that record. The second page shows the order if the
 * account has an oid, an OCR invoice result if it has an invoiceIdV2, and otherwise an invoice
 * result. getItem reads the fields when each page is created, so setInvoiceEntity, setInvoiceOcr,
 * setTravellers and setReimburseType must be called before the pager builds the page that needs
 * them. getCount and getPageTitle decide from the same account ids and the attached objects.
 */
package com.obdevo.chailv.account.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.fragment.AccountEditFragment;
import com.obdevo.chailv.account.fragment.InvoiceResultFragment;
import com.obdevo.chailv.account.fragment.OcrResultFragment;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.camera.entity.InvoiceOcr;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.order.fragment.OrderDetailFragment;
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceEntity;

import java.util.ArrayList;

public class AccountDetailAdapter extends FragmentStatePagerAdapter {
    private Account account;
    private Order order;
    private InvoiceEntity invoiceEntity;
    private InvoiceOcr invoiceOcr;
    private BusinessPurposes businessPurpose;
    private ArrayList<Traveller> travellers;
    private static final String TAG = "AccountDetailAdapter";
    /**
     * action is passed to the pages as "start_type"; reimburseType defaults to 0 until
     * setReimburseType is called.
     */
    private int action, reimburseType;

    public AccountDetailAdapter(FragmentManager fm, Account account, int action, Order order, BusinessPurposes businessPurpose) {
        super(fm);
        this.account = account;
        this.action = action;
        this.order = order;
        this.businessPurpose = businessPurpose;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // The local name hides the field, so the Account itself is reached through
                // this.account.
                Fragment account = new AccountEditFragment();
                Bundle data = new Bundle();
                data.putSerializable("delivery_entity", this.account);
                data.putInt("start_type", action);
                // Null unless setTravellers was called before this page was created.
                data.putSerializable("not_simple_data", travellers);
                data.putSerializable("businessPurpose", businessPurpose);
                data.putInt("REIMBURSE_TYPE", reimburseType);
                account.setArguments(data);
                return account;
            case 1:
                // Check order matters: an oid wins over invoiceIdV2, and only when both are empty
                // does the plain invoice page appear.
                if (!TextUtils.isEmpty(this.account.getOid())) {
                    Fragment order = new OrderDetailFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("delivery_entity", this.order);
                    b.putInt("start_type", action);
                    order.setArguments(b);
                    return order;
                } else if (!TextUtils.isEmpty(this.account.getInvoiceIdV2())) {
                    Fragment orc = new OcrResultFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("delivery_entity_data", invoiceOcr);
                    b.putSerializable("delivery_entity", this.account);
                    orc.setArguments(b);
                    return orc;
                } else {
                    Fragment invoice = new InvoiceResultFragment();
                    Bundle b = new Bundle();
                    // invoiceEntity may still be null here if setInvoiceEntity was never called.
                    b.putParcelable("delivery_entity", invoiceEntity);
                    invoice.setArguments(b);
                    return invoice;
                }
            default:
                // Not reached in normal use, because getCount never exceeds 2.
                return null;
        }
    }

    @Override
    public int getCount() {
        // Two pages if any of oid, invoiceId or invoiceIdV2 is non-empty. For example, an empty
        // oid, invoiceId "a1" and an empty invoiceIdV2 give 2, and page 1 becomes
        // InvoiceResultFragment.
        return TextUtils.isEmpty(account.getOid()) && TextUtils.isEmpty(account.getInvoiceId())
                && TextUtils.isEmpty(account.getInvoiceIdV2()) ? 1 : 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "账目详情";
            case 1:
                // Titles are "account details", then "linked invoice" or "linked order". The OCR
                // case needs both invoiceOcr and a non-empty invoiceIdV2; after that, a null
                // invoiceEntity means the order title.
                if (invoiceOcr != null && !TextUtils.isEmpty(account.getInvoiceIdV2())) {
                    Log.i(TAG, "关联发票: ");
                    return "关联发票";
                }
                if (invoiceEntity == null) {
                    Log.i(TAG, "关联订单: ");
                    return "关联订单";
                }
                Log.i(TAG, "关联发票: ");
                return "关联发票";
            default:
                // Positions beyond 1 fall back to the superclass title.
                return super.getPageTitle(position);
        }
    }

    public InvoiceEntity getInvoiceEntity() {
        return invoiceEntity;
    }

    public InvoiceOcr getInvoiceOcr() {
        return invoiceOcr;
    }

    public void setInvoiceEntity(InvoiceEntity invoiceEntity) {
        this.invoiceEntity = invoiceEntity;
    }

    public void setInvoiceOcr(InvoiceOcr invoiceOcr) {
        this.invoiceOcr = invoiceOcr;
    }

    public int getReimburseType() {
        return reimburseType;
    }

    public void setReimburseType(int reimburseType) {
        this.reimburseType = reimburseType;
    }

    public ArrayList<Traveller> getTravellers() {
        return travellers;
    }

    public void setTravellers(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
    }
}
