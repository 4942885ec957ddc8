package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

/**
 * Stand-in for Firebase Auth's invalid-credentials error (see FirebaseAuth): a malformed phone
 * number or a wrong code.
 */
public class FirebaseAuthInvalidCredentialsException extends FirebaseException {

    /**
     * Takes only a message, whereas the library's constructor also takes an error code that
     * getErrorCode reads back.
     */
    public FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
