package com.google.firebase.storage;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for a Firebase Storage upload (see FirebaseStorage): hands continueWithTask on to the
 * copy's Task.
 */
public class UploadTask {

    private final Task<TaskSnapshot> copy;

    UploadTask(Task<TaskSnapshot> copy) {
        this.copy = copy;
    }

    /**
     * Empty in this stub, unlike Firebase's snapshot, which reports transfer progress and
     * metadata.
     */
    public static class TaskSnapshot {
    }

    public <R> Task<R> continueWithTask(@NonNull Continuation<TaskSnapshot, Task<R>> continuation) {
        return copy.continueWithTask(continuation);
    }
}
