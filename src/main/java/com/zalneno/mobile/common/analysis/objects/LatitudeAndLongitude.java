/*
 * Holds one coordinate pair, latitude and longitude, both kept as strings.
 */
package com.zalneno.mobile.common.analysis.objects;

public class LatitudeAndLongitude {
    /** 纬度 */
    public String latitude;
    /** 经度 */
    public String longitude;

}
