/*
 * Holds a shape as an ordered list of GeoPoints plus its bounding box in top/bottom latitude and
 * left/right longitude. addPoint widens the box one point at a time. setPoints and removePoints
 * change the list without touching the box, so refreshRect must run afterwards to rebuild it.
 * getPoints returns the live list, so changes made through it also bypass the box.
 */
package com.melsavel.workzone_standalone.geometry;

import com.melsavel.workzone_standalone.location.LocationConstants;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;

public class MapAnnotation {
    private List<GeoPoint> points = new ArrayList<>();
    private double topLatitude;
    private double bottomLatitude;
    private double leftLongitude;
    private double rightLongitude;

    /**
     * These bounds are preset only until the first addPoint, which overwrites all four.
     */
    public MapAnnotation(double topLatitude, double bottomLatitude, double leftLongitude, double rightLongitude){
        this.topLatitude = topLatitude;
        this.bottomLatitude = bottomLatitude;
        this.leftLongitude = leftLongitude;
        this.rightLongitude = rightLongitude;
    }

    public MapAnnotation(){

    }

    /**
     * The first point sets all four bounds. Each later point only pushes a bound outward.
     */
    public void addPoint(GeoPoint point){
        points.add(point);
        if(points.size() == 1){
            // The bounds here go through a float cast, so they keep float precision, unlike the
            // full doubles refreshRect stores.
            topLatitude = bottomLatitude = (float) point.getLatitude();
            leftLongitude = rightLongitude = (float) point.getLongitude();
        }
        else {
            if(point.getLatitude() > topLatitude)
                topLatitude = (float) point.getLatitude();
            if(point.getLatitude() < bottomLatitude)
                bottomLatitude = (float) point.getLatitude();
            if(point.getLongitude() > rightLongitude)
                rightLongitude = (float) point.getLongitude();
            if(point.getLongitude() < leftLongitude)
                leftLongitude = (float) point.getLongitude();
        }
    }

    public double getTopLatitude() {
        return topLatitude;
    }

    public List<GeoPoint> getPoints() {
        return points;
    }

    public double getBottomLatitude() {
        return bottomLatitude;
    }

    public double getLeftLongitude() {
        return leftLongitude;
    }

    public double getRightLongitude() {
        return rightLongitude;
    }

    /**
     * This clears the old list, unless the caller passed it back, and then replaces it with the
     * caller's list, which is kept by reference.
     */
    public void setPoints(List<GeoPoint> points){
        if (this.points != points) this.points.clear();
        this.points = points;
    }

    /**
     * With 8 or more points, keeps those at even indices: 9 points keep 0,2,4,6,8, so 5 remain,
     * and 8 points leave 4. Fewer than 8 are left as they are. The box is not updated.
     */
    public void removePoints(){
        if(points.size() < 8)
            return;

        List<GeoPoint> reducedList = new ArrayList<>();
        for(int i = 0; i < points.size(); i+=2)
            reducedList.add(points.get(i));
        points = reducedList;
    }

    /**
     * Recomputes the box from the current list. With fewer than 2 points, the old bounds are kept.
     */
    public void refreshRect(){
        if(points.size() < 2)
            return;

        // Each bound starts at a LocationConstants limit and is replaced by any point lying beyond
        // it.
        topLatitude = LocationConstants.Geometry.MinLatitude;
        bottomLatitude = LocationConstants.Geometry.MaxLatitude;
        leftLongitude = LocationConstants.Geometry.MaxLongitude;
        rightLongitude = LocationConstants.Geometry.MinLongitude;

        for(GeoPoint point : points){
            if(point.getLatitude() > topLatitude)
                topLatitude = point.getLatitude();
            if(point.getLatitude() < bottomLatitude)
                bottomLatitude = point.getLatitude();
            if(point.getLongitude() > rightLongitude)
                rightLongitude = point.getLongitude();
            if(point.getLongitude() < leftLongitude)
                leftLongitude = point.getLongitude();
        }
    }
}
