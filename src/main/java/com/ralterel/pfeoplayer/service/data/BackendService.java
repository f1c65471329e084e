/*
 * Answers whether the app runs offline: isOfflineModus always returns false, so callers take the
 * online path.
 */
package com.ralterel.pfeoplayer.service.data;

import android.content.Context;

public class BackendService {
    private final Context context;

    public BackendService(Context context) {
        this.context = context;
    }

    public boolean isOfflineModus() {
        return false;
    }
}
