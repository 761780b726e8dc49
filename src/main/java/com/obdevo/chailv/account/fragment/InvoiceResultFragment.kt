/*
 * Shows the details of one invoice. It reads an InvoiceEntity that was put in the fragment
 * arguments under "delivery_entity". The code, number, date and total go into fixed text views.
 * Seller and buyer rows appear only for fields that have text. onCreateView inflates the binding
 * and reads the invoice, so both are set before onViewCreated fills the views. If the entity has a
 * detail list, its items go into a RecyclerView that uses InvoiceDetailAdapter.
 */
package com.obdevo.chailv.account.fragment

import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import com.obdevo.chailv.R
import com.obdevo.chailv.base.BaseFragment
import com.obdevo.chailv.databinding.LayoutInvoiceResultBinding
import com.obdevo.chailv.toolkit.invoice.InvoiceDetailAdapter
import com.obdevo.chailv.toolkit.invoice.entity.InvoiceEntity
import com.obdevo.chailv.utils.CommonUtils
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager

class InvoiceResultFragment : BaseFragment() {
    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutbinding: LayoutInvoiceResultBinding
    /**
     * Public, but onCreateView overwrites it from the arguments, so any value assigned from
     * outside before the view is created is lost.
     */
    lateinit var invoice: InvoiceEntity

    /**
     * Left empty; the view is built in onCreateView instead.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        layoutbinding = DataBindingUtil.inflate(inflater, R.layout.layout_invoice_result, container, false)
        // Both !! throw NullPointerException if the fragment has no arguments or has no parcelable
        // under "delivery_entity". The caller must supply it before the view is created.
        invoice = arguments!!.getParcelable("delivery_entity")!!
        return layoutbinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The success layout is always shown and the empty layout is always hidden, so this
        // fragment never shows the empty state itself.
        val layoutInvoiceResultSuccess = layoutbinding.layoutInvoiceResultSuccess
        layoutInvoiceResultSuccess.visibility = View.VISIBLE
        // Turns off nested scrolling for the two result containers and the list, so they do not
        // pass nested scroll events to a scrolling parent.
        ViewCompat.setNestedScrollingEnabled(layoutbinding.layoutInvoiceResultSuccess, false)
        ViewCompat.setNestedScrollingEnabled(layoutbinding.layoutSubInvoiceResultSuccess, false)
        ViewCompat.setNestedScrollingEnabled(layoutbinding.rvInvoiceResult, false)
        val layoutInvoiceResultEmpty = layoutbinding.layoutInvoiceResultEmpty
        layoutInvoiceResultEmpty.visibility = View.GONE

        //发票代码
        layoutbinding.tvInvoiceResultCode.text = invoice.invoiceDataCode

        //发票号码
        layoutbinding.tvInvoiceResultNum.text = invoice.invoiceNumber

        //发票日期
        CommonUtils.isTextEmpty(invoice.invoiceTypeName)
        // The date is written only when it is not empty. Otherwise the text view keeps the text it
        // had from the layout.
        if (!CommonUtils.isTextEmpty(invoice.billingTime)) {
            layoutbinding.tvInvoiceResultDate.text = invoice.billingTime
        }

        //发票总金额
        layoutbinding.tvInvoiceResultMoney.text = invoice.totalTaxSum.toString()

        //销售方相关信息↓↓↓
        //销售方名称
        val layoutInvoiceResultSellerName = layoutbinding.layoutInvoiceResultSellerName
        val tvInvoiceResultSellerName = layoutbinding.tvInvoiceResultSellerName
        // If salesName has text, the row is made visible and filled in. Otherwise the row is set
        // to GONE and the text view is left unchanged.
        filterShow(layoutInvoiceResultSellerName, tvInvoiceResultSellerName, invoice.salesName)

        //销售方纳税人识别号
        val layoutInvoiceResultSellerTaxCode = layoutbinding.layoutInvoiceResultSellerTaxCode
        val tvInvoiceResultSellerTaxCode = layoutbinding.tvInvoiceResultSellerTaxCode
        filterShow(layoutInvoiceResultSellerTaxCode, tvInvoiceResultSellerTaxCode, invoice.salesTaxpayerNum)

        //销售方地址
        val layoutInvoiceResultSellerAddr = layoutbinding.layoutInvoiceResultSellerAddr
        val tvInvoiceResultSellerAddr = layoutbinding.tvInvoiceResultSellerAddr
        filterShow(layoutInvoiceResultSellerAddr, tvInvoiceResultSellerAddr, invoice.salesTaxpayerAddress)

        //销售方开户行号
        val layoutInvoiceResultSellerBank = layoutbinding.layoutInvoiceResultSellerBank
        val tvInvoiceResultSellerBank = layoutbinding.tvInvoiceResultSellerBank
        filterShow(layoutInvoiceResultSellerBank, tvInvoiceResultSellerBank, invoice.salesTaxpayerBankAccount)
        // The seller title and divider are hidden only when all four seller rows are hidden. For
        // example, if only the seller name has text, the other three rows are GONE, but the title
        // and divider stay visible.
        if (layoutInvoiceResultSellerName.visibility != View.VISIBLE && layoutInvoiceResultSellerTaxCode.visibility != View.VISIBLE && layoutInvoiceResultSellerAddr.visibility != View.VISIBLE && layoutInvoiceResultSellerBank.visibility != View.VISIBLE) {
            layoutbinding.lineInvoiceResultSeller.visibility = View.GONE
            layoutbinding.tvInvoiceResultSellerTitle.visibility = View.GONE
        } else {
            layoutbinding.lineInvoiceResultSeller.visibility = View.VISIBLE
            layoutbinding.tvInvoiceResultSellerTitle.visibility = View.VISIBLE
        }


        //购买方相关信息↓↓↓
        //购买方名称
        val layoutInvoiceResultBuyerName = layoutbinding.layoutInvoiceResultBuyerName
        val tvInvoiceResultBuyerName = layoutbinding.tvInvoiceResultBuyerName
        filterShow(layoutInvoiceResultBuyerName, tvInvoiceResultBuyerName, invoice.purchaserName)

        //购买方纳税人识别号
        val layoutInvoiceResultBuyerTaxCode = layoutbinding.layoutInvoiceResultBuyerTaxCode
        val tvInvoiceResultBuyerTaxCode = layoutbinding.tvInvoiceResultBuyerTaxCode
        filterShow(layoutInvoiceResultBuyerTaxCode, tvInvoiceResultBuyerTaxCode, invoice.taxpayerNumber)

        //购买方地址
        val layoutInvoiceResultBuyerAddr = layoutbinding.layoutInvoiceResultBuyerAddr
        val tvInvoiceResultBuyerAddr = layoutbinding.tvInvoiceResultBuyerAddr
        filterShow(layoutInvoiceResultBuyerAddr, tvInvoiceResultBuyerAddr, invoice.taxpayerAddressOrId)

        //购买方开户行号
        val layoutInvoiceResultBuyerBank = layoutbinding.layoutInvoiceResultBuyerBank
        val tvInvoiceResultBuyerBank = layoutbinding.tvInvoiceResultBuyerBank
        filterShow(layoutInvoiceResultBuyerBank, tvInvoiceResultBuyerBank, invoice.taxpayerBankAccount)
        // Uses the same rule for the buyer section, based on its four rows.
        if (layoutInvoiceResultBuyerName.visibility != View.VISIBLE && layoutInvoiceResultBuyerTaxCode.visibility != View.VISIBLE && layoutInvoiceResultBuyerAddr.visibility != View.VISIBLE && layoutInvoiceResultBuyerBank.visibility != View.VISIBLE) {
            layoutbinding.lineInvoiceResultBuyer.visibility = View.GONE
            layoutbinding.tvInvoiceResultBuyerTitle.visibility = View.GONE
        } else {
            layoutbinding.lineInvoiceResultBuyer.visibility = View.VISIBLE
            layoutbinding.tvInvoiceResultBuyerTitle.visibility = View.VISIBLE
        }

        // The list is set up only when the detail list is non-null. An empty list still shows the
        // RecyclerView with no rows. When the list is null, the RecyclerView keeps the visibility
        // it has in the layout.
        if (invoice.invoiceDetailDataList != null) {
            val activity = activity
            val rv = layoutbinding.rvInvoiceResult
            rv.visibility = View.VISIBLE
            rv.layoutManager = FullyLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            val adapter = InvoiceDetailAdapter(activity, invoice.invoiceDetailDataList)
            rv.adapter = adapter
            // The cast throws ClassCastException unless the parent gives the list
            // MarginLayoutParams. Only the bottom margin is changed.
            val llbrv = rv.layoutParams as ViewGroup.MarginLayoutParams
            llbrv.bottomMargin = 0
            rv.layoutParams = llbrv
        }
    }

    /**
     * Only calls super; the binding is not cleared.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * view and textView must be non-null, or the !! throws NullPointerException. When value fails
     * isNotBlank, only the row's visibility changes and the old text stays.
     */
    private fun filterShow(view: View?, textView: TextView?, value: String?) {
        if (CommonUtils.isNotBlank(value)) {
            view!!.visibility = View.VISIBLE
            textView!!.text = value
        } else {
            view!!.visibility = View.GONE
        }
    }
}
