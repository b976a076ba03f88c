package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's location record (the SDK is not available here).
 * NstApp only keeps a field of this type.
 */
public class LocationData {
}
