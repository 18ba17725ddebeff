/*
 * Connects a CheckingsAdapter.CheckingViewHolder to its row layout by looking up the time, type
 * and icon views by id and assigning them to the holder's fields. The constructor does the
 * lookups, and unbind clears the fields, allowing only one unbind per binding.
 */
package com.melsavel.workzone_standalone.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsavel.workzone_standalone.R;

public class CheckingsAdapter$CheckingViewHolder_ViewBinding implements Unbinder {
  private CheckingsAdapter.CheckingViewHolder target;

  @UiThread
  public CheckingsAdapter$CheckingViewHolder_ViewBinding(CheckingsAdapter.CheckingViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception if the id is absent from the layout or the view has a
    // different type.
    target.checkingTime = Utils.findRequiredViewAsType(source, R.id.checkingTime, "field 'checkingTime'", TextView.class);
    target.checkingType = Utils.findRequiredViewAsType(source, R.id.checkingType, "field 'checkingType'", TextView.class);
    target.checkingIcon = Utils.findRequiredViewAsType(source, R.id.checkingIcon, "field 'checkingIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckingsAdapter.CheckingViewHolder target = this.target;
    // A second unbind throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkingTime = null;
    target.checkingType = null;
    target.checkingIcon = null;
  }
}
