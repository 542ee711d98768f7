/*
 * Asks the system media scanner to index one file under a given MIME type. scan opens the
 * connection; once it connects, the file is scanned. When the scan completes, the connection is
 * closed and a SaveImageEvent is posted. Each call to scan overwrites the scanner field, so one
 * instance should drive one scan at a time.
 */
package com.evrovan.toptennews.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class MediaScanner implements MediaScannerConnection
        .MediaScannerConnectionClient {

    File file;
    String mimeType;
    MediaScannerConnection scanner;


    public MediaScanner(File file, String mimeType) {
        this.file = file;
        this.mimeType = mimeType;
    }

    public void scan(Context context) {
        scanner = new MediaScannerConnection(context, this);
        scanner.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        scanner.scanFile(file.getAbsolutePath(), mimeType);
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        scanner.disconnect();
        EventBus.getDefault().post(new MediaReceiver.SaveImageEvent());
    }
}
