/*
 * Keeps each object as a local file: putFile copies it and returns an already finished task, and
 * getBytes reads the file at once. The real class transfers data over the network in the
 * background.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for Firebase Storage's StorageReference (a storage server, not rebuilt): an object path
 * in a bucket, kept as the file {@code <root>/<bucket>/<path>} of FirebaseStorage's local folder
 * (or read from its seed folder when not stored).
 */
public class StorageReference {
    private static String TAG = StorageReference.class.getSimpleName();
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(bucket, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /**
     * Stores a copy of the file the Uri names; the listeners hear of it on the main looper.
     */
    public UploadTask putFile(Uri uri) {
        File target = localFile();
        try {
            target.getParentFile().mkdirs();
            Files.copy(new File(uri.getPath()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Log.i(TAG, "stored " + this);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException | RuntimeException e) {
            Log.i(TAG, "upload to " + this + " failed: " + e);
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /**
     * The stored bytes, which the Glide loader reads.
     */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        try {
            File file = localFile();
            if (!file.exists()) file = new File(new File(FirebaseStorage.seedFolder(), bucket), path);
            if (file.length() > maxDownloadSizeBytes) throw new IOException("Larger than " + maxDownloadSizeBytes + ": " + this);
            return Tasks.forResult(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }

    private File localFile() {
        return new File(new File(FirebaseStorage.rootFolder(), bucket), path);
    }
}
