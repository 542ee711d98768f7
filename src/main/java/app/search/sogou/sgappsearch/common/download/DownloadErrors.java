package app.search.sogou.sgappsearch.common.download;

/**
 * The engine's status codes, HTTP-like as in the download rows: 190 pending, 192 running, 193 to 196 paused
 * (by the app, waiting to retry, waiting for a network, queued for Wi-Fi), 200 done, 4xx and 5xx failed.
 */
public class DownloadErrors {
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_PAUSED_BY_APP = 193;
    public static final int STATUS_WAITING_FOR_NETWORK = 195;
    public static final int STATUS_QUEUED_FOR_WIFI = 196;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_CANCELED = 490;
    public static final int STATUS_FILE_ERROR = 492;
    public static final int STATUS_HTTP_DATA_ERROR = 495;

    public static boolean isStatusError(int status) {
        return status >= 400 && status < 600;
    }

    public static boolean isStatusCompleted(int status) {
        return (status >= 200 && status < 300) || isStatusError(status);
    }
}
