// Stand-in for Firebase Authentication's user (firebase-auth, served by no registry this build can
// reach).
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();
}
