/*
 * Logs the path and the resulting URI each time a media scan started by scanMediaFile finishes.
 */
package com.selrodor.live.utils.helpers;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class MediaScanLogger implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.i("SelfieCamUtils", "Scanned " + path + ":");
        Log.i("SelfieCamUtils", "-> uri=" + uri);
    }
}
