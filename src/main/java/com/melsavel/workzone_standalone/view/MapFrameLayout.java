/*
 * Lets the user outline an area on a map by dragging a finger, and hands the finished outline to a
 * host. After startDrawing, each touch is turned into a geo point through the host's projection
 * and collected into both drawnPoints and currentAnnotation, while the polyline grows and is
 * passed back for display. Before each event the collected path is tested for self-crossing; a
 * crossing trims the path to the enclosed loop and finishes it. Lifting the finger over a valid
 * bounding box closes the ring and finishes. setMapFrameHandler must be called before touches
 * arrive, because onTouch uses the handler without a null check.
 */
package com.melsavel.workzone_standalone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melsavel.workzone_standalone.geometry.GeometryHelper;
import com.melsavel.workzone_standalone.geometry.MapAnnotation;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Polyline;

public class MapFrameLayout extends FrameLayout implements View.OnTouchListener {

    private Polyline polyline;
    private MapFrameHandler mapFrameHandler;
    /**
     * Set through the callback given to GeometryHelper.isLineCollide, then read by stopDrawing to
     * cut the path down to its loop.
     */
    private GeoPoint intersectPoint;
    private GeoPoint intersectPoint2;
    private boolean isDrawing;

    private List<GeoPoint> drawnPoints = new ArrayList<>();
    private MapAnnotation currentAnnotation = new MapAnnotation();

    public MapFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    public void startDrawing() {
        isDrawing = true;
        drawnPoints = new ArrayList<>();
        currentAnnotation = new MapAnnotation();
        polyline = new Polyline();
    }

    public MapAnnotation getCurrentAnnotation() {
        return currentAnnotation;
    }

    public void setMapFrameHandler(MapFrameHandler mapFrameHandler) {
        this.mapFrameHandler = mapFrameHandler;
    }

    @Override

    public boolean onTouch(View view, MotionEvent event) {

        // Outside drawing mode the event is left unconsumed.
        if (!isDrawing) return false;

        // Pixel coordinates are rounded to ints because the projection takes integer screen
        // positions.
        IGeoPoint geoPoint = mapFrameHandler.getProjection(Math.round(event.getX()), Math.round(event.getY()));
        double latitude = geoPoint.getLatitude();
        double longitude = geoPoint.getLongitude();
        int action = event.getAction();

        GeoPoint mp = new GeoPoint(latitude, longitude);
        // The crossing test sees only the points collected by earlier events, before the current
        // point is added.
        if (GeometryHelper.isLineCollide(drawnPoints, new GeometryHelper.IntersectPointsSetters() {
            @Override
            public void setIntersectPoint(GeoPoint geoPoint) {
                intersectPoint = geoPoint;
            }

            @Override
            public void setIntersectPoint2(GeoPoint geoPoint) {
                intersectPoint2 = geoPoint;
            }
        })) {
            stopDrawing();
            return true;
        }

        switch (action) {


            case MotionEvent.ACTION_DOWN:

                // A point equal to one already collected is skipped, so a finger held still adds
                // nothing. The annotation gets its own GeoPoint copy, not the object stored in
                // drawnPoints.
                if (!drawnPoints.contains(mp)) {
                    drawnPoints.add(mp);
                    currentAnnotation.addPoint(new GeoPoint(latitude, longitude));
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawnPoints.contains(mp)) {
                    drawnPoints.add(mp);
                    currentAnnotation.addPoint(new GeoPoint(latitude, longitude));
                }
                drawPolyline(mp);
                break;
            case MotionEvent.ACTION_UP:
                // When the bounding box is not a valid area nothing finishes and isDrawing stays
                // true, so the next gesture keeps adding to the same path.
                if (GeometryHelper.isValidArea(currentAnnotation.getBottomLatitude(), currentAnnotation.getTopLatitude(),
                        currentAnnotation.getLeftLongitude(), currentAnnotation.getRightLongitude())) {
                    // Repeating the first point closes the outline; the list has at least one
                    // point because ACTION_DOWN always adds to an empty list.
                    currentAnnotation.addPoint(currentAnnotation.getPoints().get(0));
                    fingerUp();
                }
                break;
        }

        return true;

    }

    private void stopDrawing() {
        isDrawing = false;
        // Trimming runs only when the first crossing point sits past index 0. Both loops compare
        // by reference, so each stops only at the very object stored as an intersect point. The
        // sentinel ensures each loop removes at least once. Example: [A,B,C,D,E] with
        // intersectPoint B and intersectPoint2 D loses A from the front, then E from the back,
        // leaving [B,C,D].
        int indexOfIntersectPoint = this.drawnPoints.indexOf(this.intersectPoint);
        if (indexOfIntersectPoint > 0) {

            GeoPoint tempFirstIntersectPoint = new GeoPoint(0, 0);
            while (tempFirstIntersectPoint != this.intersectPoint) {
                this.drawnPoints.remove(0);
                tempFirstIntersectPoint = this.drawnPoints.get(0);
            }

            GeoPoint tempSecondIntersectPoint = new GeoPoint(0, 0);
            while (tempSecondIntersectPoint != this.intersectPoint2) {
                this.drawnPoints.remove(this.drawnPoints.size() - 1);
                tempSecondIntersectPoint = this.drawnPoints.get(this.drawnPoints.size() - 1);
            }
        }
        // The annotation's points are replaced by the trimmed path; unlike the ACTION_UP route,
        // the first point is not repeated at the end.
        currentAnnotation.setPoints(drawnPoints);
        fingerUp();
    }

    /**
     * Shared finish for both routes: it ends drawing and runs the annotation's removePoints and
     * refreshRect before the host receives it.
     */
    private void fingerUp() {
            isDrawing = false;
            currentAnnotation.removePoints();
            currentAnnotation.refreshRect();
            mapFrameHandler.fingerUp(currentAnnotation);
    }

    /**
     * Only the flag is cleared; collected points and the annotation stay until the next
     * startDrawing.
     */
    public void cancelDrawing() {
        isDrawing = false;
    }

    private void drawPolyline(GeoPoint origin) {
        if (isDrawing) {
            if (polyline == null) {
                polyline = new Polyline();
                polyline.setPoints(drawnPoints);
                polyline.setColor(Color.BLUE);
            } else {
                polyline.addPoint(origin);
            }
            if (mapFrameHandler != null) {
                mapFrameHandler.drawPolyline(polyline);
            }
        }
        Log.d("DrawZone", "ACTION_MOVE");

    }

    /**
     * Implemented by the host: it supplies pixel-to-geo conversion, shows the growing polyline and
     * receives the finished annotation.
     */
    interface MapFrameHandler {
        void fingerUp(MapAnnotation annotation);

        void drawPolyline(Polyline polyline);

        IGeoPoint getProjection(int x, int y);
    }

}
