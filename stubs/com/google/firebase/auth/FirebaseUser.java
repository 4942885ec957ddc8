package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for Firebase Auth's user (see FirebaseAuth): the uid is derived from the phone number.
 */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String phoneNumber) {
        // A name-based UUID without its dashes gives 32 hex characters, a form unlike the uids the
        // service assigns.
        uid = UUID.nameUUIDFromBytes(phoneNumber.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public String getUid() {
        return uid;
    }
}
