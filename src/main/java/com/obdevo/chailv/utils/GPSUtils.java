/*
 * Converts coordinates from GCJ-02 to WGS-84. The public method first checks a latitude/longitude
 * bounding box, then subtracts an offset built from two polynomial-plus-sine series over the
 * point's distance from 105°E, 35°N. The series values are scaled to degrees using the ellipsoid
 * constants A and EE.
 */
package com.obdevo.chailv.utils;

/**
 * 坐标系转换：GCJ-02（高德等国内地图）与 WGS-84（GPS）
 */
public class GPSUtils {

    private static final double PI = Math.PI;
    // 克拉索夫斯基椭球长半轴与偏心率平方
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    /**
     * GCJ-02 转 WGS-84（近似反算）
     *
     * @return {纬度, 经度}
     */
    public static double[] gcj02_To_Gps84(double lat, double lon) {
        // Points outside the bounding box are returned unchanged.
        if (outOfChina(lat, lon)) {
            return new double[]{lat, lon};
        }
        // The forward offset is evaluated at the GCJ-02 point instead of the unknown WGS-84 point
        // and then subtracted, so the result is a one-step approximation, not an exact inverse.
        double[] offset = offset(lat, lon);
        return new double[]{lat - offset[0], lon - offset[1]};
    }

    /**
     * WGS-84 坐标在 GCJ-02 中的偏移量 {纬度, 经度}
     */
    private static double[] offset(double lat, double lon) {
        // Both series take coordinates relative to 105°E, 35°N.
        double dLat = transformLat(lon - 105.0, lat - 35.0);
        double dLon = transformLon(lon - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // The latitude offset is divided by the meridian radius of curvature,
        // A(1-EE)/(1-EE·sin²φ)^1.5, times π/180, which turns a metre-like distance into degrees.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // The longitude offset uses the radius of the parallel, A/√(1-EE·sin²φ)·cosφ, because a
        // degree of longitude shrinks with latitude.
        dLon = (dLon * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLon};
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }

    private static boolean outOfChina(double lat, double lon) {
        // Returns true outside a rectangular box, so points in that rectangle but outside China's
        // borders are still offset.
        return lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
