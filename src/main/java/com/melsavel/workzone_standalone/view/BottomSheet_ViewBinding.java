/*
 * Binds BottomSheet's view fields by id and clears them again. The constructor looks up each id
 * under the source view, checks its type and assigns it to the package-private field on the
 * target. unbind nulls the same fields and forgets the target, so a second unbind throws.
 */
package com.melsavel.workzone_standalone.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.melsavel.workzone_standalone.R;

public class BottomSheet_ViewBinding implements Unbinder {
  private BottomSheet target;

  /**
   * A BottomSheet is itself a ViewGroup, so it serves as the root for the lookups.
   */
  public BottomSheet_ViewBinding(BottomSheet target) {
    this(target, target);
  }

  public BottomSheet_ViewBinding(BottomSheet target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or of the wrong class, naming the quoted
    // field in the message. Fields assigned before such a failure keep their values.
    target.checkingButton = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_checking_button, "field 'checkingButton'", FloatingActionButton.class);
    target.drawButton = Utils.findRequiredViewAsType(source, R.id.header_right, "field 'drawButton'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.currentDate = Utils.findRequiredViewAsType(source, R.id.bottomSheetCurrentDate, "field 'currentDate'", TextView.class);
    target.checkingsRecyclerView = Utils.findRequiredViewAsType(source, R.id.bottomSheetGeofencesRecycler, "field 'checkingsRecyclerView'", RecyclerView.class);
    target.dailyTime = Utils.findRequiredViewAsType(source, R.id.bottomSheetDailyTime, "field 'dailyTime'", TextView.class);
    target.editZoneText = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_edit_zone_text, "field 'editZoneText'", TextView.class);
    target.setTimeIcon = Utils.findRequiredViewAsType(source, R.id.setTimeIcon, "field 'setTimeIcon'", ImageView.class);
    target.setTimeLabel = Utils.findRequiredViewAsType(source, R.id.setTimeLabel, "field 'setTimeLabel'", TextView.class);
    target.bottom_sheet_button_draw = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_button_draw, "field 'bottom_sheet_button_draw'", ImageView.class);
    target.setTimeButton = Utils.findRequiredViewAsType(source, R.id.header_left, "field 'setTimeButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is cleared first, so any later unbind hits the
    // null check.
    BottomSheet target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkingButton = null;
    target.drawButton = null;
    target.progressBar = null;
    target.currentDate = null;
    target.checkingsRecyclerView = null;
    target.dailyTime = null;
    target.editZoneText = null;
    target.setTimeIcon = null;
    target.setTimeLabel = null;
    target.bottom_sheet_button_draw = null;
    target.setTimeButton = null;
  }
}
