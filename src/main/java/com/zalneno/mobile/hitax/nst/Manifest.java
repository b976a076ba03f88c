/*
 * Holds one permission name as a string constant.
 */
package com.zalneno.mobile.hitax.nst;

public final class Manifest {

    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
    }
}
