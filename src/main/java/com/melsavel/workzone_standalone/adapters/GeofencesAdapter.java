/*
 * Lists geofences in a RecyclerView, showing each name and an icon that depends on whether the
 * device is currently inside it, and passes row taps to a listener supplied at construction. The
 * item list is held by reference, so setItems and getItems share one list with the caller, and the
 * adapter's context is used for inflation.
 */
package com.melsavel.workzone_standalone.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.model.geofence.Geofence;

import java.util.ArrayList;
import java.util.List;

public class GeofencesAdapter extends RecyclerView.Adapter<GeofencesAdapter.GeofenceListViewHolder> {

    private final Context context;
    /**
     * Called on every row tap; the adapter never checks it for null.
     */
    private GeofenceListener geofenceListener;

    public interface GeofenceListener {
        void onGeofenceClick(Geofence geofence);
    }

    class GeofenceListViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        ImageView image;

        GeofenceListViewHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused when the holder is rebound.
            name = view.findViewById(R.id.geofenceName);
            image = view.findViewById(R.id.insideGeofenceImage);
        }
    }

    private List<Geofence> items = new ArrayList<>();

    public GeofencesAdapter(Context context, GeofenceListener geofenceListener) {
        this.context = context;
        this.geofenceListener = geofenceListener;
    }

    @NonNull
    @Override
    public GeofenceListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context given to the constructor, not the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.geofences_list_item, parent, false);
        return new GeofenceListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GeofenceListViewHolder holder, int position) {

        Geofence item = items.get(position);
        holder.name.setText(item.getName());
        // isCurrentlyIn picks the work icon, otherwise the work-off icon.
        holder.image.setImageResource(item.isCurrentlyIn() ? R.drawable.outline_work : R.drawable.outline_work_off);

        // A new listener is set on each bind and captures that position's item, so a recycled row
        // reports the geofence it currently shows.
        holder.itemView.setOnClickListener(view -> geofenceListener.onGeofenceClick(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the adapter's own list, so changes by the caller change what is shown.
     */
    public List<Geofence> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list rather than copying it, unlike CheckingsAdapter.setItems; no change
     * notification is sent.
     */
    public void setItems(List<Geofence> items) {
        this.items = items;
    }
}
