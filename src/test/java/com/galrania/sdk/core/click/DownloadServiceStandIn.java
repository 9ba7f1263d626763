/*
 * Test stand-in for the platform's download service. Robolectric's DownloadManager only records
 * enqueued requests; this does what the system service would do for them: fetch the request's URL
 * (over the JVM's HTTPS, so from the servers' stand-in), write the body to the request's
 * destination, report its byte counts while it runs, mark the request successful or failed, and
 * broadcast ACTION_DOWNLOAD_COMPLETE.
 */
package com.galrania.sdk.core.click;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

final class DownloadServiceStandIn {

    private DownloadServiceStandIn() {
    }

    /** The id of the one request enqueued so far, or -1. */
    static long onlyRequestId(Context context) {
        ShadowDownloadManager dm = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        long found = -1;
        for (long id = 0; id <= dm.getRequestCount() + 1; id++) {
            if (dm.getRequest(id) != null) {
                found = id;
            }
        }
        return found;
    }

    static DownloadManager.Request request(Context context, long id) {
        return shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id);
    }

    /** Runs request {@code id} to its end and sends the completion broadcast. */
    static void complete(Context context, long id) throws Exception {
        DownloadManager.Request request = request(context, id);
        ShadowDownloadManager.ShadowRequest shadow = Shadow.extract(request);
        int status;
        HttpURLConnection connection = (HttpURLConnection) new URL(shadow.getUri().toString()).openConnection();
        try {
            if (connection.getResponseCode() == 200) {
                File target = new File(shadow.getDestination().getPath());
                try (InputStream in = connection.getInputStream()) {
                    long size = Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    shadow.setTotalSize(size);
                    shadow.setBytesSoFar(size);
                }
                // The request is still running with all its bytes in: time passes, as for the
                // system service, so the app's progress query sees the counts before the broadcast.
                shadow.setStatus(DownloadManager.STATUS_RUNNING);
                shadowOf(context.getMainLooper()).idleFor(Duration.ofSeconds(2));
                status = DownloadManager.STATUS_SUCCESSFUL;
            } else {
                status = DownloadManager.STATUS_FAILED;
            }
        } finally {
            connection.disconnect();
        }
        shadow.setStatus(status);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(context.getMainLooper()).idle();
    }
}
