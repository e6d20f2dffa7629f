/*
 * Wraps only a finished Task. The real UploadTask also reports progress and can be paused or
 * cancelled.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Storage's UploadTask (a storage server, not rebuilt): the outcome of one
 * StorageReference.putFile, told to its listeners on the main looper.
 */
public class UploadTask {
    private final Task<TaskSnapshot> task;

    UploadTask(Task<TaskSnapshot> task) {
        this.task = task;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    /**
     * What a finished upload reports; the app reads nothing of it.
     */
    public static class TaskSnapshot {
    }
}
