// Stand-in for the Firebase client's reference to a location: an in-memory store by URL. A
// listener gets the location's value when it is added (if there is one) and after every
// setValue, on the main thread, until it is removed. setValue is how a run or a test puts the
// configuration there.
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Firebase {
    /**
     * Values are keyed by the exact URL string, so a listener on a parent location never hears of
     * a child's change, unlike the Firebase client.
     */
    private static final Map<String, Object> values = new HashMap<>();
    private static final Map<String, List<ValueEventListener>> listeners = new HashMap<>();

    private final String url;

    public Firebase(String url) {
        this.url = url;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        synchronized (values) {
            List<ValueEventListener> list = listeners.get(url);
            if (list == null) {
                list = new ArrayList<>();
                listeners.put(url, list);
            }
            list.add(listener);
            if (values.containsKey(url)) {
                deliver(list, listener, values.get(url));
            }
        }
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        synchronized (values) {
            List<ValueEventListener> list = listeners.get(url);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    public void setValue(Object value) {
        synchronized (values) {
            values.put(url, value);
            List<ValueEventListener> list = listeners.get(url);
            if (list != null) {
                for (ValueEventListener listener : list) {
                    deliver(list, listener, value);
                }
            }
        }
    }

    private static void deliver(final List<ValueEventListener> list, final ValueEventListener listener,
                                final Object value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (values) {
                    if (!list.contains(listener)) {
                        return;
                    }
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
