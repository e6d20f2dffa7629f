package com.firebase.ui.storage.images;

import android.support.annotation.NonNull;
import android.util.Log;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;

/**
 * Stand-in for FirebaseUI-Storage's FirebaseImageLoader (Firebase Storage is not rebuilt): a Glide
 * ModelLoader that loads a StorageReference from the storage stand-in's local folder. Register it
 * in an AppGlideModule with registry.append(StorageReference.class, InputStream.class,
 * new FirebaseImageLoader.Factory()).
 */
public class FirebaseImageLoader implements ModelLoader<StorageReference, InputStream> {
    private static String TAG = FirebaseImageLoader.class.getSimpleName();
    /**
     * Larger stored files fail to load rather than fill the memory.
     */
    private static final long MAX_IMAGE_BYTES = 32L * 1024 * 1024;

    /**
     * Makes the loader for Glide's registry.
     */
    public static class Factory implements ModelLoaderFactory<StorageReference, InputStream> {

        @NonNull
        @Override
        public ModelLoader<StorageReference, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
            return new FirebaseImageLoader();
        }

        @Override
        public void teardown() {
            // Nothing is held.
        }
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull StorageReference reference, int width, int height, @NonNull Options options) {
        return new LoadData<>(new ObjectKey(reference.toString()), new FirebaseStorageFetcher(reference));
    }

    @Override
    public boolean handles(@NonNull StorageReference reference) {
        return true;
    }

    /**
     * Reads the stored file of a reference on Glide's loading thread.
     */
    private static class FirebaseStorageFetcher implements DataFetcher<InputStream> {
        private final StorageReference reference;
        private InputStream stream;

        FirebaseStorageFetcher(StorageReference reference) {
            this.reference = reference;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // Waits for the whole file at once, capped at MAX_IMAGE_BYTES; FirebaseUI instead
                // streams it through reference.getStream() and reports through task listeners.
                byte[] bytes = Tasks.await(reference.getBytes(MAX_IMAGE_BYTES));
                stream = new ByteArrayInputStream(bytes);
                callback.onDataReady(stream);
            } catch (ExecutionException e) {
                Exception cause = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                Log.i(TAG, "cannot load " + reference + ": " + cause);
                callback.onLoadFailed(cause);
            } catch (Exception e) {
                Log.i(TAG, "cannot load " + reference + ": " + e);
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            // Drops the stream without closing it; FirebaseUI closes its stream here.
            stream = null;
        }

        @Override
        public void cancel() {
            // The read is short and not interruptible.
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
