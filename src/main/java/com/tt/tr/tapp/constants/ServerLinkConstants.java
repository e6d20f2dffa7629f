/*
 * Holds the backend address used to build Retrofit clients and the storage bucket root built from
 * the bucket prefix.
 */
package com.tt.tr.tapp.constants;

/**
 * Where the app finds its backend and its storage bucket.
 */
public class ServerLinkConstants {

    // Not final: the login screen's address field replaces it.
    public static String BASE_URL = "https://api.shop.example/";

    // Marks a storage URL that FirebaseStorage.getReferenceFromUrl can load.
    public static final String BUCKET_PREFIX = "gs://";

    /**
     * Ends with a slash, so an object path can be appended directly.
     */
    public static final String BUCKET_URL = BUCKET_PREFIX + "shop-example.appspot.com/";
}
