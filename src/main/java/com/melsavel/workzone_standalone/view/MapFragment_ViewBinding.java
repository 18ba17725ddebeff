/*
 * Connects the views of a MapFragment layout to that fragment's fields and later clears them,
 * following ButterKnife's Unbinder contract. The constructor finds each view by resource id under
 * the given root and casts it to the field's type. The quoted field name is the description
 * ButterKnife uses in its error when a required view is missing. unbind may run once and nulls
 * every field it set.
 */
package com.melsavel.workzone_standalone.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melsavel.workzone_standalone.R;

import org.osmdroid.views.MapView;

public class MapFragment_ViewBinding implements Unbinder {
    private MapFragment target;

    public MapFragment_ViewBinding(MapFragment target, View source) {
        this.target = target;

        target.map = Utils.findRequiredViewAsType(source, R.id.osmDroidMap, "field 'map'", MapView.class);
        target.mapFrame = Utils.findRequiredViewAsType(source, R.id.frameMap, "field 'mapFrame'", MapFrameLayout.class);
        target.buttonOk = Utils.findRequiredViewAsType(source, R.id.buttonOk, "field 'buttonOk'", Button.class);
        target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", Button.class);
        target.centerMapButton = Utils.findRequiredViewAsType(source, R.id.centerMapButton, "field 'centerMapButton'", ImageButton.class);
    }

    @Override
    public void unbind() {
        MapFragment target = this.target;
        // A second unbind finds target already null and fails here rather than doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.map = null;
        target.mapFrame = null;
        target.buttonOk = null;
        target.buttonCancel = null;
        target.centerMapButton = null;
    }
}
