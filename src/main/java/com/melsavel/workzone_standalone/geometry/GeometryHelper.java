/*
 * Geometry on latitude/longitude points for zone shapes: a point-in-polygon test, point-to-segment
 * distance, a check whether a polyline's newest segment crosses an earlier one, a minimum-size
 * test for a rectangle, and a point-in-circle test. All methods are static and keep no state.
 * Distances come from SphericalUtil or Location in metres. The containment and crossing tests
 * treat latitude and longitude as flat y/x coordinates.
 */
package com.melsavel.workzone_standalone.geometry;

import android.location.Location;

import java.util.List;

import org.osmdroid.util.GeoPoint;

public class GeometryHelper {
    /**
     * Even-odd ray cast toward larger longitude: each edge crossing the point's latitude east of
     * the point flips the result. Example: square (lat,lon) (0,0),(0,1),(1,1),(1,0) with point
     * (0.5,0.5). Edge D–A crosses at longitude 0, which is not east of 0.5. Edge B–C crosses at 1,
     * which is, so one flip gives true. An empty list returns false.
     */
    public static boolean polygonContains(GeoPoint point, List<GeoPoint> polygon){
        int j = polygon.size() - 1, i; // last vertex is the 'previous' one to the first
        boolean oddNodes = false;
        for(i = 0; i < polygon.size(); i++){
            if((polygon.get(i).getLatitude() > point.getLatitude()) != (polygon.get(j).getLatitude() > point.getLatitude())){
                // This is the longitude where edge j–i meets the point's latitude. The denominator
                // cannot be zero, because the test above puts the two vertices on opposite sides
                // of that latitude.
                if(point.getLongitude() < (polygon.get(j).getLongitude() - polygon.get(i).getLongitude()) * (point.getLatitude() - polygon.get(i).getLatitude()) / (polygon.get(j).getLatitude() - polygon.get(i).getLatitude()) + polygon.get(i).getLongitude()){
                    System.out.println("inside free or rect java zone");
                    oddNodes = !oddNodes;
                }
            }
            j = i;
        }
        return oddNodes;
    }

    public static double distanceToLine(GeoPoint point, GeoPoint lineGeoPoint1, GeoPoint lineGeoPoint2){
        // Equal endpoints would make the projection denominator below zero, so they fall back to
        // plain point distance.
        if(lineGeoPoint1.equals(lineGeoPoint2))
            return SphericalUtil.computeDistanceBetween(lineGeoPoint2, point);

        // Convert to radians.
        double x = Math.toRadians(point.getLatitude());
        double y = Math.toRadians(point.getLongitude());
        double x1 = Math.toRadians(lineGeoPoint1.getLatitude());
        double y1 = Math.toRadians(lineGeoPoint1.getLongitude());
        double x2 = Math.toRadians(lineGeoPoint2.getLatitude());
        double y2 = Math.toRadians(lineGeoPoint2.getLongitude());

        // t is the point's projection as a fraction of the segment, in a flat lat/lon plane.
        // Radians scale both axes alike, so t matches degrees. Example: segment (0,0)-(0,2) and
        // point (1,1) give t = 2/4 = 0.5.
        double dx = x2 - x1;
        double dy = y2 - y1;
        // Calculate the t that minimizes the distance.
        double t = ((x - x1) * dx + (y - y1) * dy) / (dx * dx + dy * dy);

        // See if this represents one of the segment's end points or a point in the middle.
        if (t <= 0) {
            return SphericalUtil.computeDistanceBetween(point, lineGeoPoint1);
        } else if (t >= 1) {
            return SphericalUtil.computeDistanceBetween(point, lineGeoPoint2);
        } else {
            // For t between 0 and 1, the projection is interpolated in degrees with the same t.
            // The example above lands at (0,1).
            GeoPoint lineProjection = new GeoPoint(lineGeoPoint1.getLatitude() + (lineGeoPoint2.getLatitude() - lineGeoPoint1.getLatitude()) * t, lineGeoPoint1.getLongitude() + (lineGeoPoint2.getLongitude() - lineGeoPoint1.getLongitude()) * t);
            return SphericalUtil.computeDistanceBetween(point, lineProjection);
        }
    }

    /**
     * Receives the start points of the two segments that isLinesIntersect compares.
     */
    public interface IntersectPointsSetters{
        void setIntersectPoint(GeoPoint intersectPoint);
        void setIntersectPoint2(GeoPoint intersectPoint);
    }

    /**
     * A segment between two points, compared by coordinates only.
     */
    static class myLine{
        GeoPoint startPoint;
        GeoPoint endPoint;
        myLine(GeoPoint start, GeoPoint end){
            startPoint = start;
            endPoint = end;
        }
    }

    /**
     * Compares only the newest segment, between the last two points, with each earlier segment. A
     * segment sharing a vertex with it, such as the one just before, is always reported as not
     * crossing. With 4 points, segment 0 is the only real test. Fewer than 4 points always returns
     * false.
     */
    public static boolean isLineCollide(List<GeoPoint> previewData, IntersectPointsSetters intersectPointsSetters){
        if(previewData.size() < 2)
            return false;

        // These placeholders are replaced below when there is more than one segment. With exactly
        // one segment, the loop that follows does not run.
        myLine[] arrayOfLines = new myLine[previewData.size()-1];
        for (int i = 0; i < arrayOfLines.length; i++) {
            arrayOfLines[i] = new myLine(new GeoPoint(0.0, 0.0), new GeoPoint(0.0, 0.0));
        }
        if(arrayOfLines.length > 1){
            for(int i = 0; i < arrayOfLines.length; i++){
                arrayOfLines[i].startPoint = previewData.get(i);
                arrayOfLines[i].endPoint = previewData.get(i + 1);
            }
        }

        for(int j = 0; j < arrayOfLines.length-1; j++){
            // The newest segment is rebuilt on each pass from the same last two points.
            myLine myLine = new myLine(new GeoPoint(0.0, 0.0), new GeoPoint(0.0, 0.0));
            myLine.startPoint = previewData.get(previewData.size()-2);
            myLine.endPoint = previewData.get(previewData.size()-1);

            if(isLinesIntersect(arrayOfLines[j], myLine, intersectPointsSetters)){
                return true;
            }
        }

        return false;
    }

    /**
     * Any shared endpoint, compared exactly, returns false, so segments meeting at a vertex never
     * count as crossing. When no endpoint is shared, the setters get both start points before the
     * crossing test, whatever its result.
     */
    private static boolean isLinesIntersect(myLine line1, myLine line2, IntersectPointsSetters intersectPointsSetters) {
        if(checkPoints(line1.startPoint, line2.startPoint))
            return false;

        if(checkPoints(line1.startPoint, line2.endPoint))
            return false;

        if(checkPoints(line1.endPoint, line2.startPoint))
            return false;

        if(checkPoints(line1.endPoint, line2.endPoint))
            return false;

        // A null setter is allowed and simply skipped.
        if(intersectPointsSetters != null) {
            intersectPointsSetters.setIntersectPoint(line1.startPoint);
            intersectPointsSetters.setIntersectPoint2(line2.startPoint);
        }

        // Bounding boxes are compared on both axes, then each segment's ends must not lie on the
        // same side of the other segment.
        if(Math.max(line1.startPoint.getLongitude(), line1.endPoint.getLongitude()) >= Math.min(line2.startPoint.getLongitude(), line2.endPoint.getLongitude())
                && Math.max(line2.startPoint.getLongitude(), line2.endPoint.getLongitude()) >= Math.min(line1.startPoint.getLongitude(), line1.endPoint.getLongitude())
                && Math.max(line1.startPoint.getLatitude(), line1.endPoint.getLatitude()) >= Math.min(line2.startPoint.getLatitude(), line2.endPoint.getLatitude())
                && Math.max(line2.startPoint.getLatitude(), line2.endPoint.getLatitude()) >= Math.min(line1.startPoint.getLatitude(), line1.endPoint.getLatitude())
                && side(line1, line2.startPoint) * side(line1, line2.endPoint) <= 0
                && side(line2, line1.startPoint) * side(line2, line1.endPoint) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Cross product of the segment direction and the vector to the point, with longitude as x and
     * latitude as y. Its sign gives the side, and zero means collinear, so the products <= 0 above
     * count touching or collinear overlap as crossing. Example: segment (0,0)->(0,1) and point
     * (1,0.5) give 1*1 - 0*0.5 = 1.
     */
    private static double side(myLine line, GeoPoint point){
        return (line.endPoint.getLongitude() - line.startPoint.getLongitude()) * (point.getLatitude() - line.startPoint.getLatitude())
                - (line.endPoint.getLatitude() - line.startPoint.getLatitude()) * (point.getLongitude() - line.startPoint.getLongitude());
    }

    /**
     * Exact double equality with no tolerance.
     */
    private static boolean checkPoints(GeoPoint p1, GeoPoint p2){
        return p1.getLongitude() == p2.getLongitude() && p1.getLatitude() == p2.getLatitude();
    }

    /**
     * Measures in metres the meridian distance at longitudeRightBottom from geofenceCenterLatitude
     * to latitudeLeftTop. It also measures the east-west span at the centre latitude from
     * longitudeLeftTop to longitudeRightBottom.
     */
    public static boolean isValidArea(double geofenceCenterLatitude, double latitudeLeftTop, double longitudeLeftTop, double longitudeRightBottom){
        float distanceToTop;
        float distanceToLeft;

        Location geofenceCenterLocation = new Location("");
        geofenceCenterLocation.setLatitude(geofenceCenterLatitude);
        geofenceCenterLocation.setLongitude(longitudeRightBottom);

        Location positionTopLocation = new Location("");
        positionTopLocation.setLatitude(latitudeLeftTop);
        positionTopLocation.setLongitude(longitudeRightBottom);
        distanceToTop = geofenceCenterLocation.distanceTo(positionTopLocation);

        Location geofenceLeftLocation = new Location("");
        geofenceLeftLocation.setLatitude(geofenceCenterLatitude);
        geofenceLeftLocation.setLongitude(longitudeLeftTop);

        Location positionLeftLocation = new Location("");
        positionLeftLocation.setLatitude(geofenceCenterLatitude);
        positionLeftLocation.setLongitude(longitudeRightBottom);
        distanceToLeft = geofenceLeftLocation.distanceTo(positionLeftLocation);

        // Either distance above 30 m passes. For example, a latitude gap of 0.0003° is about 33 m
        // and passes alone.
        if(distanceToTop > 30 || distanceToLeft > 30)
            return true;
        else
            return false;
    }

    /**
     * Flat squared distance in the inputs' own units, with the boundary included. Centre (0,0),
     * radius 5 and point (3,4) give 25 <= 25, so true.
     */
    public static boolean isInsideCircle(double centerX, double centerY, double radius, double x, double y)
    {
        double square_dist = (centerX - x) * (centerX - x) + (centerY - y) * (centerY - y);
        return square_dist <= radius * radius;
    }
}
