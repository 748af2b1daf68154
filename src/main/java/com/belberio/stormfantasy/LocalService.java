/*
 * Hands every client the same plain Binder, made once with the service, so binding gives a
 * connection but no methods to call.
 */
package com.belberio.stormfantasy;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** The service that BaseActivity binds while the game runs. */
public class LocalService extends Service {
    private final IBinder mBinder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
