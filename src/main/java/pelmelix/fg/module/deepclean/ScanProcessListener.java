package pelmelix.fg.module.deepclean;

/**
 * Reports of a DeepcleanManager scan and clean. They come from the manager's worker thread.
 */
public interface ScanProcessListener {
    void onScanStarted();

    /**
     * percent of the scan done, and the folder being looked at.
     */
    void onScanProcessChange(int percent, String path);

    void onRubbishFound(RubbishEntity rubbishEntity);

    void onScanCanceled();

    void onScanFinished();

    void onScanError(int errorCode);

    void onCleanStart();

    /**
     * cleanedSize in bytes so far, over cleanedCount entries.
     */
    void onCleanProcessChange(long cleanedSize, int cleanedCount);

    void onCleanCancel();

    void onCleanFinish();

    void onCleanError(int errorCode);
}
