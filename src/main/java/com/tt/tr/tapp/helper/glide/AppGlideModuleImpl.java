/*
 * Configures Glide for the app through one annotated module that registers a loader for Firebase
 * Storage references and turns off manifest module scanning.
 */
package com.tt.tr.tapp.helper.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp from it, and it teaches
 * Glide to load images from a Firebase StorageReference.
 */
@GlideModule
public final class AppGlideModuleImpl extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Appended after Glide's own loaders, so a StorageReference passed to load() is opened as
        // an InputStream by FirebaseImageLoader and then decoded as usual.
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }

    /**
     * No library declares a module in its manifest, so the manifest is not read.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
