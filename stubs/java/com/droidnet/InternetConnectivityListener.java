// Stand-in for DroidNet's listener type (com.droidnet), which no registry here serves: what a
// DroidNet registrant is told when internet connectivity is known.
package com.droidnet;

public interface InternetConnectivityListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
