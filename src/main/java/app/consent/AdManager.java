package app.consent;

import android.content.Context;
import android.os.RemoteException;

import b.e.b.b.a.i_2;
import b.e.b.b.c.n.n;
import b.e.b.b.f.a.zj2;

/**
 * Holds the shared ad and reports whether it has finished loading.
 */
public class AdManager {
    public static AdManager instance;
    public static Context appContext;
    public static i_2 adView;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    /**
     * Returns false when no ad is set, when its delegate has no inner object, or when the remote
     * call fails.
     */
    public boolean isReady(){
        i_2 ad = adView;
        boolean loaded = false;
        if (ad != null) {
            zj2 delegate = ad.a;
            try {
                if (delegate.e != null) {
                    loaded = delegate.e.s0();
                }
            } catch (RemoteException e) {
                // The remote failure is logged and loaded stays false.
                n.U3("#008 Must be called on the main UI thread.", e);
            }
            return loaded;
        }
        else
            return false;
    }
}
