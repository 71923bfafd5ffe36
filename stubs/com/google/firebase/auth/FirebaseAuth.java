// Stand-in for Firebase Authentication (firebase-auth, served by no registry this build can reach).
// No sign-in service is rebuilt: anonymous sign-in succeeds at once with a local anonymous user
// (a random uid for this process), who is then the current user.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Succeeds at once with a local random uid here; the real call asks the backend and can fail.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            String uid = UUID.randomUUID().toString().replace("-", "");
            currentUser = new FirebaseUser() {
                @Override
                public String getUid() {
                    return uid;
                }
            };
        }
        FirebaseUser user = currentUser;
        return Tasks.forResult(() -> user);
    }
}
