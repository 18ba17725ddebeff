/*
 * Shows an osmdroid map with the user's position and every stored geofence, and can let the user
 * draw a new free-form zone. Stored zones arrive through the GeofenceViewModel LiveData and are
 * drawn as polygons cached by geofence id. Drawing runs through the MapFrameLayout handler: touch
 * moves update a temporary polyline, and lifting the finger turns it into a temporary polygon and
 * reveals OK. OK then saves the shape as a new geofence and opens TimeFragment. The host must pass
 * the draw button through setDrawButton before the view is created, since onCreateView uses it.
 */
package com.melsavel.workzone_standalone.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melsavel.workzone_standalone.GeofenceHelper;
import com.melsavel.workzone_standalone.GlobalConstants;
import com.melsavel.workzone_standalone.R;
import com.melsavel.workzone_standalone.geometry.MapAnnotation;
import com.melsavel.workzone_standalone.model.geofence.Geofence;
import com.melsavel.workzone_standalone.model.geofence.GeofenceFactoryClass;
import com.melsavel.workzone_standalone.model.geofence.GeofencePolygon;
import com.melsavel.workzone_standalone.model.geofence.GeofenceShape;
import com.melsavel.workzone_standalone.utils.Utils;
import com.melsavel.workzone_standalone.viewmodel.GeofenceViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class MapFragment extends Fragment {

    private static final String TAG = "MapFragment";

    @BindView(R.id.osmDroidMap)
    MapView map;

    @BindView(R.id.centerMapButton)
    ImageButton centerMapButton;

    @BindView(R.id.frameMap)
    MapFrameLayout mapFrame;

    @BindView(R.id.buttonOk)
    Button buttonOk;

    @BindView(R.id.buttonCancel)
    Button buttonCancel;

    /**
     * Overlay polygons keyed by geofence id. They are created lazily and reused on each redraw, so
     * a zone keeps its overlay object; entries are only ever added here.
     */
    private HashMap<String, Polygon> geofencePolygons;
    private MyLocationNewOverlay mLocationOverlay;
    private DisplayMetrics metrics;
    /**
     * Live stroke while the finger moves; replaced by tempGeofence when the finger lifts.
     */
    private Polyline tempPolyline;
    private Polygon tempGeofence;
    /**
     * Lives outside this fragment's layout and is set only through setDrawButton; null until then.
     */
    private LinearLayout buttonDraw;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // osmdroid sends this as the user agent for tile requests, so it is set before any map is
        // created.
        Configuration.getInstance().setUserAgentValue("com.melsavel.workzone_standalone");
        // Needs getContext to be an AppCompatActivity. The metrics later scale the temporary
        // polygon's stroke.
        setUpDisplayMetrics();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.map_fragment, container, false);
        ButterKnife.bind(this, view);


        map.setTileSource(TileSourceFactory.MAPNIK);
        map.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        map.setMultiTouchControls(true);
        IMapController mapController = map.getController();
        // Starting zoom; the center button zooms one level closer.
        mapController.setZoom(18.0);

        // Without a context no overlay is made, and all location features below are skipped.
        if (getContext() != null)
            mLocationOverlay = new MyLocationNewOverlay(new GpsMyLocationProvider(getContext()), map);
        if (mLocationOverlay != null) {
            mLocationOverlay.setPersonIcon(Utils.getBitmapFromVectorDrawable(getContext(), R.drawable.ic_person_osm));
            mLocationOverlay.enableMyLocation();
            map.getOverlays().add(mLocationOverlay);

            // The fix callback runs off the UI thread, so centering the map is posted to the UI
            // thread. It is skipped if the fragment has been detached by then.
            mLocationOverlay.runOnFirstFix(new Runnable() {
                @Override
                public void run() {
                    Location myLocation = mLocationOverlay.getLastFix();
                    Log.d(TAG, String.format("First location fix: %s", myLocation));
                    FragmentActivity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(() -> {
                        if (myLocation != null) {
                            mapController.setCenter(new GeoPoint(myLocation.getLatitude(), myLocation.getLongitude()));
                        }
                    });
                }
            });
        }
        // Does nothing until the overlay has a location.
        centerMapButton.setOnClickListener(v -> {
            if (mLocationOverlay != null && mLocationOverlay.getMyLocation() != null && map != null) {
                GeoPoint myLocation = new GeoPoint(mLocationOverlay.getMyLocation().getLatitude(),
                        mLocationOverlay.getMyLocation().getLongitude());
                map.getController().setZoom(19);
                map.getController().animateTo(myLocation);
            }
        });

        // On each new list, every cached polygon is first taken off the map and then the current
        // zones are drawn again. Zones missing from the list disappear, while their cache entries
        // stay.
        GeofenceViewModel.getInstance(getContext()).getGeofencesMutableLiveData().observe(getViewLifecycleOwner(), geofences -> {
            if (geofencePolygons != null)
                for (Polygon o : geofencePolygons.values()) {
                    if (map.getOverlayManager().contains(o)) map.getOverlayManager().remove(o);
                }
            for (Geofence geofence : geofences) {
                drawGeofence(geofence);
            }

        });
        // When drawing is disabled, buttonDraw is used without a null check, so setDrawButton must
        // have been called by now.
        if(GlobalConstants.drawingEnabled()){
            setupDrawingButtons();
        } else {
            buttonOk.setVisibility(View.GONE);
            buttonDraw.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * refreshRect updates the bounds before they are read. BoundingBox.set takes north, east,
     * south, west, and the map animates to fit them.
     */
    void animateToGeofence(Geofence geofence) {
        BoundingBox boundingBox = new BoundingBox();
        geofence.refreshRect();
        boundingBox.set(geofence.getTopLatitude(), geofence.getRightLongitude(), geofence.getBottomLatitude(), geofence.getLeftLongitude());
        map.zoomToBoundingBox(boundingBox, true);
    }

    private void setupDrawingButtons() {
        mapFrame.setMapFrameHandler(new MapFrameLayout.MapFrameHandler() {
            @Override
            public void drawPolyline(Polyline polyline) {
                tempPolyline = polyline;
                drawTempPolyline(polyline);
            }

            @Override
            public IGeoPoint getProjection(int x, int y) {
                return map.getProjection().fromPixels(x, y);
            }

            @Override
            public void fingerUp(MapAnnotation annotation) {
                drawTempGeofence(annotation);
                buttonOk.setVisibility(View.VISIBLE);
            }
        });
        if (buttonDraw != null)
            buttonDraw.setOnClickListener(v -> {
                removeTempGeofence();
                // size > max - 1 means size >= max, so with a limit of 3, a third stored zone
                // brings up the replace dialog instead of starting to draw.
                if (GeofenceViewModel.getInstance(getContext()).getGeofencesMutableLiveData().getValue()!=null&&GeofenceViewModel.getInstance(getContext()).getGeofencesMutableLiveData().getValue().size() > GlobalConstants.maxNumberOfZones - 1) {
                    this.getDialogBuilder(v.getContext(), getString(R.string.zoneWillBeReplaced)).show();
                } else {
                    mapFrame.startDrawing();
                    buttonCancel.setVisibility(View.VISIBLE);
                }
            });
        buttonOk.setOnClickListener(v -> {
            removeTempGeofence();
            // The free shape is passed both to the factory and to setShape. The cast relies on the
            // factory returning a GeofencePolygon for that code.
            GeofencePolygon geofence = (GeofencePolygon) new GeofenceFactoryClass().create(GeofenceShape.free);
            geofence.setPointsFromAnnotation(mapFrame.getCurrentAnnotation());
            geofence.setName("Draw zone");
            // The color is stored as #RRGGBB. getColor returns ARGB, so 0xFF112233 gives
            // "ff112233", and substring(2) drops the alpha digits to give "#112233". This expects
            // an opaque color, so that the hex string has eight digits.
            int color = getResources().getColor(R.color.colorPrimary);
            String colorString = "#"+ Integer.toHexString(color).substring(2);
            geofence.setColor(colorString);
            geofence.setId(UUID.randomUUID().toString());
            geofence.setShape(GeofenceShape.free);
            GeofenceViewModel.getInstance(getContext()).insertNewGeofence(getContext(), geofence);
            buttonOk.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);
            displayTimeFragment();
        });
        buttonCancel.setOnClickListener(v -> {
            removeTempGeofence();
            // Cancel can come mid-stroke, so the live polyline is removed as well as any finished
            // temporary polygon.
            if (tempPolyline != null) {
                map.getOverlayManager().remove(tempPolyline);
                tempPolyline = null;
            }
            mapFrame.cancelDrawing();
            buttonOk.setVisibility(View.GONE);
            buttonCancel.setVisibility(View.GONE);

        });
    }

    /**
     * Removes any fragment under the same tag in the same transaction before showing the new one,
     * and addToBackStack lets Back dismiss it. Needs an attached activity.
     */
    void displayTimeFragment() {
        TimeFragment timeFragment = new TimeFragment();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(GlobalConstants.timeFragmentTag);
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        timeFragment.show(fragmentTransaction, GlobalConstants.timeFragmentTag);
    }

    private AlertDialog.Builder getDialogBuilder(Context context, String message) {
        // Only the positive button acts: it forces an exit from any zone the user is inside,
        // deletes all zones and starts drawing. The negative button shares this listener but
        // matches no case, so the dialog just closes.
        DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    GeofenceHelper.forceExitIfInside(getContext());
                    GeofenceViewModel.getInstance(context).deleteAllGeofences(context);
                    mapFrame.startDrawing();
                    buttonCancel.setVisibility(View.VISIBLE);
                    break;
            }
        };
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.no), dialogClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // osmdroid's MapView is resumed and paused together with the fragment.
        map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
    }


    /**
     * Fill alpha is 80 of 255 (about 31%) for zones that are on and 30 (about 12%) for zones that
     * are off; the stroke keeps the full color. The contains check stops the overlay from being
     * added twice.
     */
    private void drawGeofence(Geofence geofence) {
        if (geofencePolygons == null)
            geofencePolygons = new HashMap<>();
        Polygon polygon = geofencePolygons.get(geofence.getId());
        if (polygon == null) {
            polygon = geofence.getPolygonForDrawing();
            geofencePolygons.put(geofence.getId(), polygon);
        }

        if (geofence.isOn()) {
            polygon.setFillColor(ColorUtils.setAlphaComponent(geofence.getParsedColor(), 80));
        } else {
            polygon.setFillColor(ColorUtils.setAlphaComponent(geofence.getParsedColor(), 30));
        }
        polygon.setStrokeColor(geofence.getParsedColor());
        if (!map.getOverlayManager().contains(polygon)) {
            map.getOverlayManager().add(polygon);
        }
        map.invalidate();
    }

    /**
     * The annotation must hold at least one point, since its first point is appended to close the
     * ring. Fill 0x4089E894 is the stroke color with alpha 0x40 (64 of 255, about 25%), and the
     * stroke is 2 dp, e.g. 4 px at density 2.0.
     */
    private void drawTempGeofence(MapAnnotation annotation) {
        if (tempPolyline != null) {
            map.getOverlayManager().remove(tempPolyline);
            tempPolyline = null;
        }
        List<GeoPoint> points = annotation.getPoints();
        Polygon polygon = new Polygon();
        polygon.setFillColor(0x4089E894);
        polygon.setStrokeWidth(2 * metrics.density);
        polygon.setStrokeColor(Color.parseColor("#89E894"));
        // close the ring: first point = last point
        points.add(points.get(0));
        polygon.setPoints(points);
        polygon.setTitle("A sample polygon");
        tempGeofence = polygon;
        map.getOverlayManager().add(polygon);
        map.invalidate();
    }

    private void drawTempPolyline(Polyline polyline) {
        // The same Polyline object is updated throughout a stroke, so it is added only once and
        // each move just redraws.
        if (!map.getOverlayManager().contains(polyline)) {
            map.getOverlayManager().add(polyline);
        }
        map.invalidate();
        Log.d("DrawZone", "ACTION_MOVE");
    }

    private void setUpDisplayMetrics() {
        metrics = new DisplayMetrics();
        ((AppCompatActivity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    /**
     * tempGeofence is not cleared here, so removing it again is harmless.
     */
    private void removeTempGeofence() {
        if (tempGeofence != null) {
            if (map != null) {
                map.getOverlayManager().remove(tempGeofence);
                map.invalidate();
            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    public void setDrawButton(LinearLayout drawButton) {
        this.buttonDraw = drawButton;
    }
}
