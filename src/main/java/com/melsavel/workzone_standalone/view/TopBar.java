/*
 * Custom top bar that inflates the top_bar layout into itself from both constructors, so it works
 * whether created in code or from XML. Passing this as the root attaches the layout's views as its
 * children before ButterKnife binding runs.
 */
package com.melsavel.workzone_standalone.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.melsavel.workzone_standalone.R;

public class TopBar extends ConstraintLayout {

    public TopBar(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.top_bar, this);
        ButterKnife.bind(this, view);

    }

    public TopBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.top_bar, this);
        ButterKnife.bind(this, view);
    }


}
