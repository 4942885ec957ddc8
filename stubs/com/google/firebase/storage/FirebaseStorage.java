package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * Stand-in for Firebase Storage (a cloud service that can't be had here): a small working
 * replacement that keeps uploaded files under the app's files folder ("storage/<path>"), the
 * context taken from the default FirebaseApp, and answers file: download URLs.
 */
public class FirebaseStorage {

    private final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    /**
     * Returns a new instance on each call, whereas the library returns the same instance for the
     * default app.
     */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "storage"));
    }

    public StorageReference getReference() {
        return new StorageReference(FirebaseApp.getInstance().getApplicationContext(), root);
    }
}
