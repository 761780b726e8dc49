/*
 * Abstract data-binding class for the activity_booking_hotel_payment_fail layout. It holds a final
 * reference to each view given an id in that layout and offers static factories that either
 * inflate the layout or wrap a view that is already inflated. The non-deprecated factories fill in
 * DataBindingUtil's default component and delegate to the deprecated overloads. Those overloads
 * hand the layout id to the ViewDataBinding base class, and the concrete subclass supplies the
 * view lookups.
 */
package com.obdevo.chailv.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.obdevo.chailv.R;

public abstract class ActivityBookingHotelPaymentFailBinding extends ViewDataBinding {
  @NonNull
  public final Button btnOrderList;

  @NonNull
  public final Button btnReschedule;

  @NonNull
  public final ImageView ivHeadFragmentMine;

  @NonNull
  public final AppBarLayout layoutToolbarMain;

  @NonNull
  public final CardView llPersonInfo;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDepartmentFragmentMine;

  @NonNull
  public final TextView tvUsernameFragmentMine;

  /**
   * Only the generated subclass calls this, passing each view in this parameter order;
   * _localFieldCount is the number of observable fields the binding tracks.
   */
  protected ActivityBookingHotelPaymentFailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnOrderList, Button btnReschedule, ImageView ivHeadFragmentMine,
      AppBarLayout layoutToolbarMain, CardView llPersonInfo, Toolbar toolbar,
      TextView tvDepartmentFragmentMine, TextView tvUsernameFragmentMine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOrderList = btnOrderList;
    this.btnReschedule = btnReschedule;
    this.ivHeadFragmentMine = ivHeadFragmentMine;
    this.layoutToolbarMain = layoutToolbarMain;
    this.llPersonInfo = llPersonInfo;
    this.toolbar = toolbar;
    this.tvDepartmentFragmentMine = tvDepartmentFragmentMine;
    this.tvUsernameFragmentMine = tvUsernameFragmentMine;
  }

  @NonNull
  public static ActivityBookingHotelPaymentFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the inflated root takes its layout parameters from root without
    // being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBookingHotelPaymentFailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBookingHotelPaymentFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBookingHotelPaymentFailBinding>inflateInternal(inflater, R.layout.activity_booking_hotel_payment_fail, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityBookingHotelPaymentFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view is not attached to a container and gets no layout
    // parameters from one.
    return ViewDataBinding.<ActivityBookingHotelPaymentFailBinding>inflateInternal(inflater, R.layout.activity_booking_hotel_payment_fail, null, false, component);
  }

  public static ActivityBookingHotelPaymentFailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBookingHotelPaymentFailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from this layout, and the cast assumes the base class returns a binding
    // of this type for that layout id.
    return (ActivityBookingHotelPaymentFailBinding)bind(component, view, R.layout.activity_booking_hotel_payment_fail);
  }
}
