/*
 * Downloads an update APK on a worker thread and then opens the system package installer,
 * optionally showing progress and outcome in a status notification. onStartCommand reads the
 * request extras, prepares the target path through DownloadDirectory and starts a DownloadTask
 * thread. The task tries the primary URL, waits and retries the backup URL, and resumes a partial
 * file with an HTTP Range request. The worker posts numbered messages to the handler, which
 * updates the notification, launches the installer and stops the service. The worker and the
 * service share apkPath, outputStream, the notification objects, controlMode and showNotification.
 */
package com.evrovan.reader.doggy.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrovan.booklib.FilePaths;
import com.evrovan.bqdatacollect.EventTracker;
import com.evrovan.commonlib.util.FileUtils;
import com.evrovan.commonlib.util.NotificationUtils;
import com.evrovan.reader.doggy.R;
import com.evrovan.reader.doggy.ui.activity.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Observable;

public class UpdateService extends Service {
    private String primaryUrl;
    private String backupUrl;
    /**
     * Stays true until the one-time "waiting" notification for a download of unknown length
     * (content length -1) has been posted.
     */
    private boolean progressStarted = true;
    private boolean installNow;
    /**
     * Only the value 0 enables per-chunk progress updates and the failure notifications in the
     * handler.
     */
    private int controlMode;
    private boolean showNotification;
    private FileOutputStream outputStream = null;
    /**
     * Full APK path, set by prepareApkPath before any download starts; read by the worker thread
     * and by launchInstaller.
     */
    private String apkPath = null;
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    /**
     * Created only in showStatusNotification; the handler and the progress loop reuse it, and they
     * touch it only when showNotification is true, which is also what made the initial
     * notification get built.
     */
    Notification.Builder notificationBuilder;
    private Intent mainIntent = null;
    private PendingIntent pendingIntent = null;
    private String apkFileName = null;
    /**
     * The current download thread; onStartCommand checks it to avoid starting a second download
     * while one is alive.
     */
    private Thread HandleThread;

    public UpdateService() {
    }

    /**
     * Builds a fresh builder whose tap opens MainActivity and posts it under notification id 0, so
     * every later update in this class replaces the same notification.
     */
    private void showStatusNotification(String ticker, String contentText) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(getApplicationContext());
        notificationBuilder.setSmallIcon(R.drawable.notification_small);
        mainIntent = new Intent(this, MainActivity.class);
        pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setTicker(ticker);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle("多多免费书更新");
        notificationBuilder.setContentText(contentText);
        notification = NotificationUtils.build(notificationBuilder);
        notificationManager.notify(0, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is returned as-is to the base implementation, which happens when the
        // system restarts the service after a kill; in every case the result is the base class's
        // default start mode.
        int result;
        if (intent == null) {
            result = super.onStartCommand(intent, flags, startId);
        } else {
            try {
                // These extras are read before the thread check, so a repeated start while a
                // download is running still replaces these fields, and the running thread reads
                // the new values.
                primaryUrl = intent.getStringExtra("updateUrl1");
                backupUrl = intent.getStringExtra("updateUrl2");
                installNow = intent.getBooleanExtra("install_now", false);
                controlMode = intent.getIntExtra("control", 0);
                showNotification = intent.getBooleanExtra("show_notification", false);
                // A new download starts only when no thread exists or the previous one has
                // finished.
                if (HandleThread == null || HandleThread != null && !HandleThread.isAlive()) {
                    apkFileName = intent.getStringExtra("fileName");
                    DownloadDirectory downloadDirectory = new DownloadDirectory(apkFileName);
                    // prepareApkPath also deletes older APKs and sets apkPath, so it must succeed
                    // before the task runs.
                    if (downloadDirectory.prepareApkPath()) {
                        if (showNotification) {
                            showStatusNotification("开始下载", "0%");
                        }
                        DownloadTask downloadTask = new DownloadTask();
                        downloadTask.resume();
                        HandleThread = downloadTask.getThread();
                    } else {
                        if (showNotification) {
                            showStatusNotification("下载失败", "目录创建失败");
                        }
                        // Code 7 reports directory creation failure through the same handler path
                        // the worker uses.
                        Message message = handler.obtainMessage();
                        message.what = 7;
                        handler.sendMessage(message);
                    }
                } else if (HandleThread != null && HandleThread.isAlive()) {
                    // A download is already running, so this request changes nothing beyond the
                    // fields read above.
                    super.onStartCommand(intent, flags, startId);
                }
            } catch (Exception ex) {
                // Any exception here, including one from DownloadDirectory, is only logged and the
                // start still returns normally.
                ex.printStackTrace();
            }
            result = super.onStartCommand(intent, flags, startId);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        // Releases the file stream if the service is destroyed while a download still holds it
        // open.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created with the no-argument Handler constructor while the service is constructed, so
     * messages posted from the worker thread run on the thread that created the service. Codes
     * used: 2 download finished, 5 file already complete, 3 failure, 4 not enough space, 7
     * directory failure, 8 APK missing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2:
                case 5:
                    // Without notifications the service just stops; the installer is not launched
                    // in this mode.
                    if (!showNotification) {
                        UpdateService.this.stopSelf();
                        return;
                    }
                    // launchInstaller starts the installer right away and returns its intent,
                    // which is also reused so tapping the notification reopens the installer.
                    final Intent installIntent = launchInstaller();
                    if (installIntent != null) {
                        pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
                        notificationBuilder.setAutoCancel(true);
                        // Value 1 is Notification.DEFAULT_SOUND.
                        notificationBuilder.setDefaults(1);
                        notificationBuilder.setContentText("下载完成，点击安装");
                        notificationBuilder.setContentTitle("多多免费书更新");
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setTicker("下载完成");
                        notification = NotificationUtils.build(notificationBuilder);
                        notificationManager.notify(0, notification);
                        // The service stops only when the installer intent exists; a missing file
                        // instead goes through code 8, which stops it.
                        UpdateService.this.stopSelf();
                    }
                    break;
                case 3:
                    if (!showNotification) {
                        UpdateService.this.stopSelf();
                        return;
                    }
                    // With a non-zero controlMode the failure is neither shown nor does the
                    // service stop here.
                    if (controlMode == 0) {
                        notificationBuilder.setContentText("下载失败");
                        notificationBuilder.setContentTitle("多多免费书更新");
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setTicker("下载失败");
                        notification = NotificationUtils.build(notificationBuilder);
                        notificationManager.notify(0, notification);
                        UpdateService.this.stopSelf();
                    }
                    break;
                case 4:
                    if (!showNotification) {
                        UpdateService.this.stopSelf();
                        return;
                    }
                    if (controlMode == 0) {
                        notificationBuilder.setContentText("空间不足");
                        notificationBuilder.setContentTitle("多多免费书更新");
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setTicker("空间不足");
                        notification = NotificationUtils.build(notificationBuilder);
                        notificationManager.notify(0, notification);
                        UpdateService.this.stopSelf();
                    }
                    break;
                case 6:
                    if (!showNotification) {
                        UpdateService.this.stopSelf();
                        return;
                    }
                    if (controlMode == 0) {
                        notificationBuilder.setContentText("无效的安装文件");
                        notificationBuilder.setContentTitle("多多免费书更新");
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setTicker("无效的安装文件");
                        notification = NotificationUtils.build(notificationBuilder);
                        notificationManager.notify(0, notification);
                        UpdateService.this.stopSelf();
                    }
                    break;
                case 7:
                    if (!showNotification) {
                        UpdateService.this.stopSelf();
                        return;
                    }
                    if (controlMode == 0) {
                        notificationBuilder.setContentText("目录创建失败");
                        notificationBuilder.setContentTitle("多多免费书更新");
                        notificationBuilder.setContentIntent(pendingIntent);
                        notificationBuilder.setTicker("目录创建失败");
                        notification = NotificationUtils.build(notificationBuilder);
                        notificationManager.notify(0, notification);
                        UpdateService.this.stopSelf();
                    }
                    break;
                // Unlike the other failure codes, this one is shown regardless of controlMode.
                case 8:
                    if (!showNotification) {
                        UpdateService.this.stopSelf();
                        return;
                    }
                    notificationBuilder.setContentText("安装文件不存在");
                    notificationBuilder.setContentTitle("多多免费书更新");
                    notificationBuilder.setContentIntent(pendingIntent);
                    notificationBuilder.setTicker("安装文件不存在");
                    notification = NotificationUtils.build(notificationBuilder);
                    notificationManager.notify(0, notification);
                    UpdateService.this.stopSelf();
                    break;
                // Any unlisted code just stops the service.
                default:
                    UpdateService.this.stopSelf();
                    break;
            }
            // Reached only when a case falls through to break; the early returns above skip event
            // recording.
            if (message.what == 2) {
                EventTracker.recordEvent("js_10_1_3");
            } else {
                EventTracker.recordEvent("js_10_1_4");
            }
        }
    };

    /**
     * Needs apkPath to be set. Returns null and posts code 8 when the file is gone; otherwise
     * starts the installer and returns the same intent.
     */
    private Intent launchInstaller() {
        EventTracker.recordEvent("js_10_1_5");
        File apkFile = new File(apkPath);
        Intent intent = null;
        if (!apkFile.exists()) {
            Message message = handler.obtainMessage();
            message.what = 8;
            handler.sendMessage(message);
        } else {
            Uri apkUri = Uri.fromFile(apkFile);
            intent = new Intent("android.intent.action.VIEW");
            // Required because the activity is started from a service context rather than an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            startActivity(intent);
        }
        return intent;
    }

    /**
     * Resolves the APK location inside the version directory and clears stale APKs before a
     * download.
     */
    class DownloadDirectory {
        //APK唯一区别标识
        private String baseFileName = null;

        public DownloadDirectory(String fileName) throws IOException {
            baseFileName = fileName;
        }

        /**
         * Returns false when the version directory path is empty or cannot be created; on success
         * it sets the service's apkPath.
         */
        public boolean prepareApkPath() {
            boolean result = false;
            String versionDir = FilePaths.getVersionDir();
            if (!TextUtils.isEmpty(versionDir)) {
                File dir = new File(versionDir);
                if (dir.exists() || dir.mkdirs()) {
                    deleteOldApks(versionDir);
                    // Plain concatenation with no separator, so the version directory string is
                    // expected to end with one.
                    apkPath = versionDir + this.baseFileName;
                    result =  true;
                }
            }
            return result;
        }

        /**
         * Deletes files whose lower-cased name starts with "paopaoreader_" and ends with "apk",
         * keeping only the current file. For example, with a current name of "PaoPaoReader_3.apk",
         * "paopaoreader_2.apk" is deleted and "PaoPaoReader_3.apk" is kept.
         */
        public void deleteOldApks(String dirPath) {
            File dir = new File(dirPath);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                // listFiles returns null on an I/O error, in which case nothing is deleted.
                if (files == null)
                    return;
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    String lowerName = file.getName().toLowerCase();
                    // The match is case-insensitive and uses the service's apkFileName, which
                    // holds the same value as baseFileName here.
                    if (!(lowerName.startsWith("PaoPaoReader_".toLowerCase())) || !(lowerName.endsWith("apk")) || lowerName.equals(apkFileName.toLowerCase()))
                        continue;
                    file.delete();
                }
            }
        }

    }

    /**
     * Performs the download on its own thread and announces each state change to any registered
     * observers.
     */
    public class DownloadTask extends Observable implements Runnable {
        Message completionMessage = handler.obtainMessage();
        /**
         * Values set here: 0 downloading, 1 checked as a pause request, 2 done, 3 failed, 4 not
         * enough space, 5 file already complete; -1 before the first start.
         */
        int state = -1;
        long startTime = 0L;
        int nextProgressStep = 0;
        int progressPercent = 0;
        /**
         * Byte count saved when a pause is seen; progress observers are notified only once
         * totalSize passes it.
         */
        long resumeOffset = 0L;
        long totalSize = 0L;
        long contentLength = 0L;
        boolean paused = false;
        private Thread thread = null;

        public DownloadTask() {
        }

        public Thread getThread() {
            return thread;
        }

        /**
         * Sets the running state before the thread exists, so observers see state 0 first.
         */
        public void resume() {
            state = 0;
            notifyStateChanged();
            startThread();
        }

        private void startThread() {
            thread = new Thread(this);
            thread.start();
        }

        @Override
        public void run() {
            completionMessage.what = 2;
            try {
                // A false result from the primary URL leads to a single retry on the backup after
                // 5 seconds, except when space ran out (state 4), which a retry would not fix.
                // Only the backup call passes isLastAttempt true, so failure messages are posted
                // only on that call, apart from the no-space message.
                Boolean isFinished = download(primaryUrl, false);
                // fall back to the second address unless space ran out
                if (!isFinished && state != 4) {
                    SystemClock.sleep(5000L);
                    isFinished = download(backupUrl, true);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Each call opens a new connection with a fixed User-Agent and 7 second connect and read
         * timeouts.
         */
        private HttpURLConnection openConnection(String urlString) throws IOException {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "SogouNovel");
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(7000);
            return connection;
        }

        /**
         * With append true, bytes are added after the existing partial file; with false, the file
         * is truncated or created.
         */
        private FileOutputStream openOutputStream(boolean append) throws FileNotFoundException {
            return new FileOutputStream(apkPath, append);
        }

        /**
         * Returns true when the file is complete, either already on disk (code 5) or just finished
         * (code 2). Other results are false, and the outcome is also posted to the handler.
         */
        public Boolean download(String url, boolean isLastAttempt) throws Exception {
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            Boolean result = false;
            try {
                connection = openConnection(url);
                // getContentLength connects and returns -1 when the server reports no length.
                contentLength = connection.getContentLength();
                String range = "";
                File apkFile = new File(apkPath);
                // a failure while preparing the output file aborts this attempt
                try {
                    if (!apkFile.exists()) {
                        outputStream = openOutputStream(false);
                    } else if (apkFile.length() == contentLength) {
                        state = 5;
                        notifyStateChanged();
                        result = true;
                        Message message = handler.obtainMessage();
                        message.what = 5;
                        handler.sendMessage(message);
                        return result;
                    } else {
                        // Example: reported length 1,000,000 and 400,000 bytes on disk give
                        // "bytes=400000-", and the new bytes are appended.
                        if (apkFile.length() < contentLength) {
                            range = "bytes=" + apkFile.length() + "-";
                            // The first connection is already connected by getContentLength, and
                            // request headers cannot be added after connecting, so a new
                            // connection carries the Range header.
                            connection.disconnect();
                            connection = openConnection(url);
                            connection.setRequestProperty("RANGE", range);
                        }
                        outputStream = openOutputStream(true);
                    }
                } catch (Exception ex) {
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    ex.printStackTrace();
                    throw ex;
                }
                // By now the output stream has created the file, so the check covers only the
                // remaining bytes; in the example above it asks for 600,000 bytes free on the
                // storage root.
                if (!FileUtils.hasEnoughSpace(Long.valueOf(contentLength - (apkFile.exists() ? apkFile.length() : 0L)).longValue(), FilePaths.getStorageRoot())) {
                    state = 4;
                    notifyStateChanged();
                    result = false;
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    handler.sendMessage(message);
                } else {
                    // Any status below 400 is treated as a usable response.
                    if (connection.getResponseCode() < 400) {
                        state = 0;
                        inputStream = connection.getInputStream();
                        // Counting starts from the bytes already on disk, so the percentage
                        // reflects the whole file after a resume.
                        totalSize = apkFile.length();
                        byte[] buffer = new byte[4096];
                        while (state == 0) {
                            int i = inputStream.read(buffer);
                            if (i <= 0)
                                break;
                            outputStream.write(buffer, 0, i);
                            totalSize += i;
                            if (controlMode == 0 && showNotification) {
                                // With unknown length, a "waiting" notification is shown once and
                                // only the first progress update follows, since later percentages
                                // are negative.
                                if ((progressStarted) && (contentLength == -1L)) {
                                    progressStarted = false;
                                    notificationBuilder.setContentText("请稍等");
                                    notificationBuilder.setContentTitle("正在下载");
                                    notificationBuilder.setContentIntent(pendingIntent);
                                    notification = NotificationUtils.build(notificationBuilder);
                                    notificationManager.notify(0, notification);
                                }
                                // Example: 404,096 of 1,000,000 bytes gives 100 * 404096 / 1000000
                                // = 40 percent.
                                progressPercent = (int) (100L * totalSize / contentLength);
                                // The step grows by 5 each time the percentage reaches it, so on a
                                // resume at 40 percent every chunk posts an update until the step
                                // passes 40; after that an update is posted about every 5 percent.
                                if ((nextProgressStep == 0) || (progressPercent > nextProgressStep - 1)) {
                                    nextProgressStep += 5;
                                    // Reaching 100 percent posts no progress update; completion is
                                    // reported through the handler instead.
                                    if (progressPercent < 100) {
                                        state = 0;
                                        if (totalSize > resumeOffset) {
                                            notifyStateChanged();
                                        }
                                        if (contentLength != -1L) {
                                            notificationBuilder.setContentText("请稍等");
                                            notificationBuilder.setContentTitle(String.valueOf(progressPercent) + "%");
                                            notificationBuilder.setContentIntent(pendingIntent);
                                        } else {
                                            notificationBuilder.setContentText("请稍等");
                                            notificationBuilder.setContentTitle("正在下载");
                                            notificationBuilder.setContentIntent(pendingIntent);
                                        }
                                        notification = NotificationUtils.build(notificationBuilder);
                                        notificationManager.notify(0, notification);
                                    }
                                }
                            }
                            // A pause request keeps the partial file, records how far it got and
                            // ends the loop.
                            if (state == 1) {
                                resumeOffset = totalSize;
                                startTime = 0L;
                                paused = true;
                                break;
                            }
                        }
                        outputStream.flush();
                        outputStream.close();
                        // A download of unknown length counts as complete once the stream ends.
                        if (totalSize == contentLength || contentLength == -1L) {
                            state = 2;
                            notifyStateChanged();
                            result = true;
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            handler.sendMessage(message);
                        } else {
                            // A short transfer on the primary URL returns false quietly so run can
                            // try the backup.
                            if (isLastAttempt) {
                                state = 3;
                                notifyStateChanged();
                                Message message = handler.obtainMessage();
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                            result = false;
                        }
                    } else {
                        // An error response discards the partial file so the next attempt starts
                        // from scratch.
                        if (apkFile.exists()) {
                            apkFile.delete();
                        }
                        if (isLastAttempt) {
                            state = 3;
                            notifyStateChanged();
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                        result = false;
                    }
                }
            } catch (Exception ex) {
                // Any exception removes the partial file and sets state 3, which still lets run
                // retry on the backup; the failure message is posted only on the last attempt.
                if (new File(apkPath).exists()) {
                    new File(apkPath).delete();
                }
                state = 3;
                notifyStateChanged();
                if (isLastAttempt) {
                    Message message = handler.obtainMessage();
                    message.what = 3;
                    handler.sendMessage(message);
                }
                ex.printStackTrace();
            } finally {
                // Runs on every path, including the early return for an already complete file, so
                // the stream, the output file and the connection are released each time.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        /**
         * setChanged is required first; without it, notifyObservers does nothing.
         */
        private void notifyStateChanged() {
            setChanged();
            notifyObservers();
        }
    }
}
