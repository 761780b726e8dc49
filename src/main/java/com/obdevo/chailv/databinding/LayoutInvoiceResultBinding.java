/*
 * Abstract data-binding class for the layout_invoice_result layout, holding a final, non-null
 * reference to every view given an id there. These are LinearLayout containers, a
 * NestedScrollView, two plain Views, a RecyclerView and many TextViews. The static inflate and
 * bind factories pick the default binding component when none is given and pass the layout id to
 * ViewDataBinding, which produces the concrete subclass that looks the views up. This class only
 * stores what it receives.
 */
package com.obdevo.chailv.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.obdevo.chailv.R;

public abstract class LayoutInvoiceResultBinding extends ViewDataBinding {
  /**
   * The buyer and seller field groups mirror each other: name, tax code, address and bank each
   * have a LinearLayout here and a TextView further down.
   */
  @NonNull
  public final LinearLayout layoutInvoiceResultBuyerAddr;

  @NonNull
  public final LinearLayout layoutInvoiceResultBuyerBank;

  @NonNull
  public final LinearLayout layoutInvoiceResultBuyerName;

  @NonNull
  public final LinearLayout layoutInvoiceResultBuyerTaxCode;

  /**
   * The class only holds these views, so any switching between the empty and success containers
   * has to be done by the caller through these fields.
   */
  @NonNull
  public final LinearLayout layoutInvoiceResultEmpty;

  @NonNull
  public final LinearLayout layoutInvoiceResultSellerAddr;

  @NonNull
  public final LinearLayout layoutInvoiceResultSellerBank;

  @NonNull
  public final LinearLayout layoutInvoiceResultSellerName;

  @NonNull
  public final LinearLayout layoutInvoiceResultSellerTaxCode;

  /**
   * Typed as NestedScrollView rather than LinearLayout, so code that reads this field gets the
   * scroll container itself.
   */
  @NonNull
  public final NestedScrollView layoutInvoiceResultSuccess;

  @NonNull
  public final LinearLayout layoutSubInvoiceResultSuccess;

  /**
   * Declared as a plain View, so only View methods such as visibility are available without a
   * cast.
   */
  @NonNull
  public final View lineInvoiceResultBuyer;

  @NonNull
  public final View lineInvoiceResultSeller;

  @NonNull
  public final RecyclerView rvInvoiceResult;

  @NonNull
  public final TextView tvInvoiceResultBuyerAddr;

  @NonNull
  public final TextView tvInvoiceResultBuyerBank;

  @NonNull
  public final TextView tvInvoiceResultBuyerName;

  @NonNull
  public final TextView tvInvoiceResultBuyerTaxCode;

  @NonNull
  public final TextView tvInvoiceResultBuyerTitle;

  @NonNull
  public final TextView tvInvoiceResultCode;

  @NonNull
  public final TextView tvInvoiceResultDate;

  @NonNull
  public final TextView tvInvoiceResultEmpty;

  @NonNull
  public final TextView tvInvoiceResultMoney;

  @NonNull
  public final TextView tvInvoiceResultNum;

  @NonNull
  public final TextView tvInvoiceResultSellerAddr;

  @NonNull
  public final TextView tvInvoiceResultSellerBank;

  @NonNull
  public final TextView tvInvoiceResultSellerName;

  @NonNull
  public final TextView tvInvoiceResultSellerTaxCode;

  @NonNull
  public final TextView tvInvoiceResultSellerTitle;

  @NonNull
  public final TextView tvInvoiceResultTimes;

  /**
   * The parameters follow the field order, which is alphabetical by field name, and the generated
   * subclass must pass the views in exactly this order.
   */
  protected LayoutInvoiceResultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout layoutInvoiceResultBuyerAddr, LinearLayout layoutInvoiceResultBuyerBank,
      LinearLayout layoutInvoiceResultBuyerName, LinearLayout layoutInvoiceResultBuyerTaxCode,
      LinearLayout layoutInvoiceResultEmpty, LinearLayout layoutInvoiceResultSellerAddr,
      LinearLayout layoutInvoiceResultSellerBank, LinearLayout layoutInvoiceResultSellerName,
      LinearLayout layoutInvoiceResultSellerTaxCode, NestedScrollView layoutInvoiceResultSuccess,
      LinearLayout layoutSubInvoiceResultSuccess, View lineInvoiceResultBuyer,
      View lineInvoiceResultSeller, RecyclerView rvInvoiceResult,
      TextView tvInvoiceResultBuyerAddr, TextView tvInvoiceResultBuyerBank,
      TextView tvInvoiceResultBuyerName, TextView tvInvoiceResultBuyerTaxCode,
      TextView tvInvoiceResultBuyerTitle, TextView tvInvoiceResultCode,
      TextView tvInvoiceResultDate, TextView tvInvoiceResultEmpty, TextView tvInvoiceResultMoney,
      TextView tvInvoiceResultNum, TextView tvInvoiceResultSellerAddr,
      TextView tvInvoiceResultSellerBank, TextView tvInvoiceResultSellerName,
      TextView tvInvoiceResultSellerTaxCode, TextView tvInvoiceResultSellerTitle,
      TextView tvInvoiceResultTimes) {
    // _localFieldCount is the number of observable fields the binding tracks, passed straight to
    // the base class.
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutInvoiceResultBuyerAddr = layoutInvoiceResultBuyerAddr;
    this.layoutInvoiceResultBuyerBank = layoutInvoiceResultBuyerBank;
    this.layoutInvoiceResultBuyerName = layoutInvoiceResultBuyerName;
    this.layoutInvoiceResultBuyerTaxCode = layoutInvoiceResultBuyerTaxCode;
    this.layoutInvoiceResultEmpty = layoutInvoiceResultEmpty;
    this.layoutInvoiceResultSellerAddr = layoutInvoiceResultSellerAddr;
    this.layoutInvoiceResultSellerBank = layoutInvoiceResultSellerBank;
    this.layoutInvoiceResultSellerName = layoutInvoiceResultSellerName;
    this.layoutInvoiceResultSellerTaxCode = layoutInvoiceResultSellerTaxCode;
    this.layoutInvoiceResultSuccess = layoutInvoiceResultSuccess;
    this.layoutSubInvoiceResultSuccess = layoutSubInvoiceResultSuccess;
    this.lineInvoiceResultBuyer = lineInvoiceResultBuyer;
    this.lineInvoiceResultSeller = lineInvoiceResultSeller;
    this.rvInvoiceResult = rvInvoiceResult;
    this.tvInvoiceResultBuyerAddr = tvInvoiceResultBuyerAddr;
    this.tvInvoiceResultBuyerBank = tvInvoiceResultBuyerBank;
    this.tvInvoiceResultBuyerName = tvInvoiceResultBuyerName;
    this.tvInvoiceResultBuyerTaxCode = tvInvoiceResultBuyerTaxCode;
    this.tvInvoiceResultBuyerTitle = tvInvoiceResultBuyerTitle;
    this.tvInvoiceResultCode = tvInvoiceResultCode;
    this.tvInvoiceResultDate = tvInvoiceResultDate;
    this.tvInvoiceResultEmpty = tvInvoiceResultEmpty;
    this.tvInvoiceResultMoney = tvInvoiceResultMoney;
    this.tvInvoiceResultNum = tvInvoiceResultNum;
    this.tvInvoiceResultSellerAddr = tvInvoiceResultSellerAddr;
    this.tvInvoiceResultSellerBank = tvInvoiceResultSellerBank;
    this.tvInvoiceResultSellerName = tvInvoiceResultSellerName;
    this.tvInvoiceResultSellerTaxCode = tvInvoiceResultSellerTaxCode;
    this.tvInvoiceResultSellerTitle = tvInvoiceResultSellerTitle;
    // Every field is final and assigned once here, so the view references cannot be replaced after
    // construction.
    this.tvInvoiceResultTimes = tvInvoiceResultTimes;
  }

  @NonNull
  public static LayoutInvoiceResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and delegates to the four-argument overload;
    // with attachToRoot false, the root only borrows layout parameters from root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutInvoiceResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and has no container layout
    // parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutInvoiceResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutInvoiceResultBinding>inflateInternal(inflater, R.layout.layout_invoice_result, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static LayoutInvoiceResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Both deprecated overloads end in inflateInternal with the layout id, which returns the
    // binding for that layout.
    return ViewDataBinding.<LayoutInvoiceResultBinding>inflateInternal(inflater, R.layout.layout_invoice_result, null, false, component);
  }

  public static LayoutInvoiceResultBinding bind(@NonNull View view) {
    // Wraps a view that is already inflated instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutInvoiceResultBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from layout_invoice_result, since the base bind result is
    // cast to this type.
    return (LayoutInvoiceResultBinding)bind(component, view, R.layout.layout_invoice_result);
  }
}
