package com.evrovan.booklib.net.model;

/**
 * Outcome of a chapter download: ok, or why it failed (the server's detail-status, the network,
 * the storage).
 */
public enum LinkStatus {
    STATUS_OK,
    ERROR_DOWNLOAD,
    ERROR_DOWNLOAD_UN_PAIED,
    ERROR_DOWNLOAD_UN_LOGIN,
    ERROR_DOWNLOAD_WRONG_TOKEN,
    ERROR_DOWNLOAD_NOBOOK,
    ERROR_DOWNLOAD_ERROR,
    ERROR_SD_CARD,
    ERROR_CHECK_SDCARD
}
