/*
 * Geometry helpers for location rules: ray-casting point-in-polygon on lng/lat pairs, and
 * great-circle distance in metres.
 */
package com.daltalix.sdk.mdm.work.runtime.rule;

import com.daltalix.sdk.core.biz.entity.runtime.GPSPoint;

import java.util.List;

public class GeoUtils {

    /**
     * 射线法判断点是否在任意多边形内部
     *
     * @param p       待判断的点
     * @param polygon 多边形顶点
     * @return 点在多边形内返回true, 多边形为空或少于3个顶点时也返回true, 否则返回false
     */
    public static boolean containsPoint(GPSPoint p, List<GPSPoint> polygon) {
        // Polygons with no points or only one or two points match every location.
        if (polygon == null || polygon.size() < 3) {
            // 空围墙,或者少于3个点的围墙,认为可以匹配
            return true;
        }
        int i;
        int j;
        boolean result = false;
        for (i = 0; i < polygon.size(); i++) {
            // 当前顶点与下一个顶点构成的边
            j = (i + 1) % polygon.size();
            // Edges of equal longitude are skipped, which also keeps the division below from
            // dividing by zero.
            if ((polygon.get(i).getLng() == polygon.get(j).getLng())) {
                continue;
            }
            // The half-open range [min,max) counts a vertex shared by two edges only once.
            if ((p.getLng() >= Math.min(polygon.get(i).getLng(), polygon.get(j).getLng()))
                    && (p.getLng() < Math.max(polygon.get(i).getLng(), polygon.get(j).getLng()))) {
                // Computes the edge's latitude at p's longitude and toggles when it lies above p.
                // For square (0,0),(10,0),(10,10),(0,10) and p=(5,5), edge one gives 0 and edge
                // three gives 10 > 5, so it toggles once and returns true.
                if ((((p.getLng() - polygon.get(i).getLng()) * (polygon.get(j).getLat() - polygon.get(i).getLat()))
                        / (polygon.get(j).getLng() - polygon.get(i).getLng()) + polygon.get(i).getLat()) > p.getLat()) {
                    result = !result;
                }
            }
        }
        return result;
    }


    /**
     * 检测当前位置是否在指定半径范围
     *
     * @param current 当前位置
     * @param target  目标位置
     * @param radius  半径(米)
     * @return 两点距离小于半径返回true
     */
    public static boolean isWithinRadius(GPSPoint current, GPSPoint target, double radius) {
        double distance = calcDistance(current.getLat(), current.getLng(), target.getLat(), target.getLng());
        // A distance equal to the radius is outside.
        return distance < radius;
    }

    public static double calcDistance(double lat1, double lng1, double lat2, double lng2) {
        double EARTH_RADIUS = 6378137.0;
        double radLat1 = toRadians(lat1);
        double radLat2 = toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = toRadians(lng1) - toRadians(lng2);
        // Haversine central angle, scaled by the radius to metres.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // 精确距离的数值
        return (Math.round(s * 10000) / 10000.0);
    }

    // 角度 变换弧度
    private static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }
}
