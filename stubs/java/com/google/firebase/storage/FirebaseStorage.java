package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage (a storage server, not rebuilt): a small working replacement that
 * keeps uploaded files in a local folder and serves them back. A file of bucket b at path p is
 * {@code <root>/b/p}, root being the system property "storage.root" or else
 * {@code <java.io.tmpdir>/storage-stand-in}. A file not stored there is read from the stub server's
 * seed pictures, laid out the same under the system property "storage.seed" or else
 * {@code stubs/server/storage}.
 * <p>
 * The stand-in's project config: its default bucket is "shop-example.appspot.com", the bucket of
 * the app's ServerLinkConstants.BUCKET_URL.
 */
public class FirebaseStorage {
    static final String DEFAULT_BUCKET = "shop-example.appspot.com";
    private static final String GS_SCHEME = "gs://";
    private static final FirebaseStorage INSTANCE = new FirebaseStorage(DEFAULT_BUCKET);

    private final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    /**
     * The root of the default bucket.
     */
    public StorageReference getReference() {
        return new StorageReference(bucket, "");
    }

    /**
     * The reference of a "gs://bucket/path" URL.
     *
     * @throws IllegalArgumentException when the URL is not a gs:// URL of this storage's bucket
     */
    public StorageReference getReferenceFromUrl(String fullUrl) {
        if (fullUrl == null || !fullUrl.toLowerCase().startsWith(GS_SCHEME)) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + fullUrl);
        }
        String rest = fullUrl.substring(GS_SCHEME.length());
        int slash = rest.indexOf('/');
        String urlBucket = slash < 0 ? rest : rest.substring(0, slash);
        String path = slash < 0 ? "" : rest.substring(slash + 1);
        if (!bucket.equalsIgnoreCase(urlBucket)) {
            throw new IllegalArgumentException("The supplied bucketname does not match the storage bucket of the current instance: " + urlBucket);
        }
        return new StorageReference(bucket, path);
    }

    /**
     * The folder that holds every bucket.
     */
    static File rootFolder() {
        String root = System.getProperty("storage.root");
        if (root == null || root.isEmpty()) {
            root = new File(System.getProperty("java.io.tmpdir"), "storage-stand-in").getPath();
        }
        return new File(root);
    }

    /**
     * The folder of the seed data's pictures, laid out as the root folder.
     */
    static File seedFolder() {
        return new File(System.getProperty("storage.seed", "stubs/server/storage"));
    }
}
