// Stand-in for Firebase Authentication's sign-in result (firebase-auth, served by no registry this
// build can reach).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
