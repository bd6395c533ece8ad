package com.google.firebase.iid;

/** Stand-in (see FirebaseInstanceId): the token of this install. */
public interface InstanceIdResult {

    String getToken();
}
