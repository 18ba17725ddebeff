/*
 * Assigns MainActivity's four view fields by id under a root view and clears them on unbind. A
 * second unbind throws because the first drops the target reference.
 */
package com.melsavel.workzone_standalone.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsavel.workzone_standalone.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // Uses the window's decor view as root, so it only works once the activity's content view is
    // set and contains every required id.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.info = Utils.findRequiredViewAsType(source, R.id.info, "field 'info'", TextView.class);
    target.sendReportButton = Utils.findRequiredViewAsType(source, R.id.sendReportButton, "field 'sendReportButton'", Button.class);
    target.deleteLogsButton = Utils.findRequiredViewAsType(source, R.id.deleteLogs, "field 'deleteLogsButton'", Button.class);
    target.setTimeButton = Utils.findRequiredViewAsType(source, R.id.header_left, "field 'setTimeButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.info = null;
    target.sendReportButton = null;
    target.deleteLogsButton = null;
    target.setTimeButton = null;
  }
}
