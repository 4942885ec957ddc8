package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for a Firebase Storage location (see FirebaseStorage): a file under the storage folder.
 */
public class StorageReference {

    private static final Executor uploads = Executors.newSingleThreadExecutor();
    private final Context context;
    private final File file;

    StorageReference(Context context, File file) {
        this.context = context;
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(context, new File(file, path));
    }

    /**
     * Copies the content behind the uri to this location, off the main thread.
     */
    public UploadTask putFile(final Uri uri) {
        return new UploadTask(Tasks.call(uploads, new Callable<UploadTask.TaskSnapshot>() {
            @Override
            public UploadTask.TaskSnapshot call() throws Exception {
                file.getParentFile().mkdirs();
                InputStream in = context.getContentResolver().openInputStream(uri);
                if (in == null) {
                    throw new FileNotFoundException(uri.toString());
                }
                try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = input.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                return new UploadTask.TaskSnapshot();
            }
        }));
    }

    public Task<Uri> getDownloadUrl() {
        // Answers at once from the local file with no network call, whereas the library asks the
        // service for an https URL.
        return file.isFile() ? Tasks.forResult(Uri.fromFile(file))
                : Tasks.<Uri>forException(new FileNotFoundException("Object does not exist at location: " + file));
    }
}
