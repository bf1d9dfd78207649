// Stand-in for the Firebase client's snapshot: the value a location held when it was delivered.
package com.firebase.client;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public <T> T getValue(Class<T> type) {
        // Only casts the stored object, so a mismatched class throws ClassCastException; the
        // Firebase client instead converts the data to the requested class.
        return type.cast(value);
    }
}
