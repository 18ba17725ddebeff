/*
 * Shows a list of check-in and check-out entries in a RecyclerView, one row per CheckingEntity,
 * with time, type label and arrow icon. Rows are inflated in onCreateViewHolder, their views are
 * bound by ButterKnife in the holder constructor, and bind fills them from an entity.
 */
package com.melsavel.workzone_standalone.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melsavel.workzone_standalone.CheckType;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.repository.CheckingEntity;
import com.melsavel.workzone_standalone.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckingsAdapter extends RecyclerView.Adapter<CheckingsAdapter.CheckingViewHolder> {

    class CheckingViewHolder extends RecyclerView.ViewHolder {

        void bind(CheckingEntity item) {
            checkingTime.setText(DateTimeUtils.timeStampFromMillis(item.time));
            // Only CheckType.in shows the enter label; every other value shows the exit label, and
            // the icon below follows the same test.
            checkingType.setText(item.checkType.equals(CheckType.in) ? itemView.getContext().getResources().getString(R.string.enter) : itemView.getContext().getResources().getString(R.string.exit));
            checkingIcon.setImageResource(item.checkType.equals(CheckType.in) ? R.drawable.ic_enter_arrow : R.drawable.ic_exit_arrow);
        }

        @BindView(R.id.checkingTime)
        TextView checkingTime;

        @BindView(R.id.checkingType)
        TextView checkingType;

        @BindView(R.id.checkingIcon)
        ImageView checkingIcon;

        CheckingViewHolder(View view) {
            super(view);
            // Fills the @BindView fields below; bind must not run before this.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Owned by the adapter and never replaced, only emptied and refilled by setItems.
     */
    private List<CheckingEntity> items = new ArrayList<>();

    @NonNull
    @Override
    public CheckingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkings_list_item, parent, false);
        return new CheckingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CheckingViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * appear here; it does not send a change notification.
     */
    public void setItems(List<CheckingEntity> items) {
        this.items.clear();
        this.items.addAll(items);
    }
}
