// Stand-in for the DroidNet library (com.droidnet), which no registry here serves: a
// process-wide registry of internet-connectivity listeners, told the current state from the
// system's ConnectivityManager when they register.
package com.droidnet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class DroidNet {

    private static DroidNet instance;

    private final Context context;
    private final List<InternetConnectivityListener> listeners = new ArrayList<>();

    private DroidNet(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Called once by the application as it starts; the registry is bound to that application.
     */
    public static synchronized DroidNet init(Context context) {
        instance = new DroidNet(context);
        return instance;
    }

    public static synchronized DroidNet getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DroidNet.init(context) must be called first");
        }
        return instance;
    }

    public synchronized void addInternetConnectivityListener(InternetConnectivityListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        listener.onInternetConnectivityChanged(isConnected());
    }

    public synchronized void removeAllInternetConnectivityChangeListeners() {
        listeners.clear();
    }

    private boolean isConnected() {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
