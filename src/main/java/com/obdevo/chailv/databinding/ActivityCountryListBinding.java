/*
 * Abstract data-binding class for the activity_country_list layout, exposing its one view with an
 * id, a RecyclerView, as a final field. The static inflate and bind factories resolve the default
 * binding component and pass the layout id to ViewDataBinding, and the concrete subclass supplies
 * the view.
 */
package com.obdevo.chailv.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.obdevo.chailv.R;

public abstract class ActivityCountryListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView listRecyclerview;

  /**
   * Only the generated subclass calls this, passing the RecyclerView found by id in the inflated
   * layout.
   */
  protected ActivityCountryListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView listRecyclerview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.listRecyclerview = listRecyclerview;
  }

  @NonNull
  public static ActivityCountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityCountryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCountryListBinding>inflateInternal(inflater, R.layout.activity_country_list, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityCountryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent container, so the root is neither attached nor given layout
    // parameters from one.
    return ViewDataBinding.<ActivityCountryListBinding>inflateInternal(inflater, R.layout.activity_country_list, null, false, component);
  }

  public static ActivityCountryListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCountryListBinding bind(@NonNull View view, @Nullable Object component) {
    // The view passed in must have been inflated from activity_country_list for the cast to hold.
    return (ActivityCountryListBinding)bind(component, view, R.layout.activity_country_list);
  }
}
