// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid), which can't be had here.
// With no push service behind it, the device has a token only once the messaging service's
// stand-in has been handed one (…messaging.NEW_TOKEN): getToken() answers the last token
// delivered, and null before any, as the real one does before registration completes.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private volatile String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    /** Called by the messaging service's stand-in when the push service delivers a new token. */
    public void setToken(String token) {
        this.token = token;
    }
}
