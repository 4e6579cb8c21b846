// Stand-in for Firebase instance id's FirebaseInstanceId (firebase-iid is not served here).
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/**
 * Hands out this process's token: made once (a random UUID) and kept, so every call returns the same
 * one.
 */
public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        // Needs no FirebaseApp. Firebase throws here until the default app is initialized.
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /** An already completed task; its listeners run on the main thread. */
    public Task<InstanceIdResult> getInstanceId() {
        InstanceIdResult result = new InstanceIdResult() {
            @Override
            public String getToken() {
                return token;
            }
        };
        return Tasks.forResult(result);
    }
}
