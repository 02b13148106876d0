/*
 * Stand-in for the Little Fluffy Location Library (not served by any registry here): only what
 * Data.User calls. LocationInfo reads the last passive fix; Gson saves it, so it keeps plain
 * fields and no Context.
 */
package com.littlefluffytoys.littlefluffylocationlibrary;

import android.content.Context;

public class LocationLibrary {
    /** Nothing to start here: LocationInfo reads the last passive fix itself. */
    public static void initialiseLibrary(Context context, String broadcastPrefix) throws UnsupportedOperationException {
    }
}
