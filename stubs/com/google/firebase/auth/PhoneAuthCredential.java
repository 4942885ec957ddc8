package com.google.firebase.auth;

/**
 * Stand-in for Firebase Auth's phone credential (see FirebaseAuth): a verification id and a code.
 */
public class PhoneAuthCredential {

    final String verificationId;
    final String code;

    PhoneAuthCredential(String verificationId, String code) {
        this.verificationId = verificationId;
        this.code = code;
    }
}
