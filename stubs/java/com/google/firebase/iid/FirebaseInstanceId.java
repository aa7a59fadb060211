// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which can't be had here.
// With no push service behind it, the device has no token yet: getToken() answers null, as the
// real one does before registration completes.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
