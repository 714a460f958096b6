/*
 * Shared endpoint constants: the app-info and error URLs are built from two root URLs, plus a
 * default app id and a log tag.
 */
package com;

public final class AppConstants {
    public static final String URL_ROOT = "http://traffic.vendorapi.example/";
    public static final String URL_ROOT_ERROR = "http://data.vendorapi.example/";
    public static final String URL_SERVICE_ERROR = URL_ROOT_ERROR + "WallService/error-theme";
    public static final String URL_SERVICE_APPINFO = URL_ROOT + "app_info";
    public static long DEFAULT_APP_ID = 203;
    public static String TAG = "TEST";
}
