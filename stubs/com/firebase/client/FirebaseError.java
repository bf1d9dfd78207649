// Stand-in for the Firebase client's error; the in-memory store never cancels a listener.
package com.firebase.client;

/**
 * Lacks the Firebase client's getCode and getMessage.
 */
public class FirebaseError {

    private FirebaseError() {
    }
}
