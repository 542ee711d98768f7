/*
 * Bound-only service that closes other apps' processes and reports each step to one registered
 * listener. startClean runs a CleanTask that takes a snapshot of available memory and walks the
 * running processes. For each one it publishes its count, the total, the private dirty memory in
 * bytes and the name, and then tries to stop it. When the loop ends, it reports how far available
 * memory rose. Activities get the instance through LocalBinder and register with setListener; the
 * listener is read when each callback runs on the main thread.
 */
package app.search.sogou.sgappsearch.module.clean;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;

import app.search.sogou.sgappsearch.common.utils.Logger;

import java.lang.reflect.Method;
import java.util.List;

public class CoreService extends Service {

    private boolean running = false,stopped = false;
    /**
     * Filled in onCreate; if lookup throws, activityManager stays null and the clean task would
     * fail on first use.
     */
    Context mContext;
    ActivityManager activityManager = null;
    List<Object> list = null;
    PackageManager packageManager = null;
    private CleanListener listener;


    /**
     * One binder is shared by every client, and each gets this same service instance.
     */
    private LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        mContext = this.getApplicationContext();
        try {
            activityManager = (ActivityManager) this
                    .getSystemService(Context.ACTIVITY_SERVICE);
            packageManager = mContext.getPackageManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not recreated by the system if killed; it lives while clients are bound.
        return START_NOT_STICKY;
    }

    /**
     * Takes a process name, reduces it to the package name, asks the system to kill its background
     * processes, and then calls the hidden forceStopPackage method through reflection. Any
     * failure, including a missing method or a denied permission, is only printed, so the loop
     * continues.
     */
    public void killBackgroundProcesses(String processName) {
        try {
            if (processName.indexOf(":") != -1) {
                // strip the sub-process suffix to get the package name
                processName = processName.split(":")[0];
            }
            activityManager.killBackgroundProcesses(processName);

            Method forceStopPackage = activityManager.getClass()
                    .getDeclaredMethod("forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(activityManager, processName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startClean() {
        Logger.e("Clean", "start");
        // Each call starts a new task; AsyncTask.execute runs tasks one after another, so a second
        // call queues behind a running clean.
        new CleanTask().execute();
    }

    public void setListener(CleanListener listener) {
        // Only one listener is held; the last activity to register replaces any earlier one.
        this.listener = listener;
    }

    /** Clears the listener only if it is still the given one. */
    public void removeListener(CleanListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    /**
     * Per-run state: killedCount restarts at 0 for each task, so progress counts begin again on
     * every clean.
     */
    private class CleanTask extends AsyncTask<Void, Object, Long> {


        private int killedCount = 0;
        private String currentProcess;

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onCleanStart(CoreService.this);
            }
        }

        @Override
        protected Long doInBackground(Void... params) {

            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);

            // Snapshot taken before any process is stopped; the return value is measured against
            // it.
            long before = memInfo.availMem;

            List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();

            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                // Only a name containing "launcher" or exactly equal to this app's main process
                // name is skipped.
                if (appProcess.processName.contains("launcher")
                        || appProcess.processName.equals("app.search.sogou.sgappsearch")) {
                    // skip the launcher and this app itself
                } else {
                    currentProcess = appProcess.processName;
                    // A process whose memory info is null is neither counted nor stopped.
                    if(activityManager.getProcessMemoryInfo(new int[]{appProcess.pid})[0]!=null){
                        // Values in the order onProgressUpdate casts them. getTotalPrivateDirty is
                        // in kilobytes, so 2048 becomes 2,097,152 bytes; the total is list.size(),
                        // which includes skipped processes.
                        publishProgress(++killedCount, list.size(),
                                activityManager.getProcessMemoryInfo(new int[]{appProcess.pid})[0].getTotalPrivateDirty()*1024,
                                appProcess.processName);
                        killBackgroundProcesses(appProcess.processName);
                    }
                }
            }

            ActivityManager.MemoryInfo memInfoAfter = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfoAfter);

            // Rise in available memory over the run; it can be zero or negative if memory was used
            // meanwhile.
            return memInfoAfter.availMem - before;
        }

        @Override
        protected void onProgressUpdate(Object... progress) {
            if (listener != null) {
                // The casts rely on the order and types given to publishProgress.
                listener.onCleanProgress(CoreService.this, (Integer) progress[0], (Integer) progress[1],
                        (Integer) progress[2], (String) progress[3]);
            }
        }

        @Override
        protected void onPostExecute(Long freedByte) {
            Logger.e("Clean", "kill package finish");
            if (listener != null) {
                listener.onCleanFinish(CoreService.this, freedByte);
            }
        }
    }

    /**
     * Works only for clients in the same process, since the caller casts the binder to this class.
     */
    public class LocalBinder extends Binder {
        public CoreService getService() {
            return CoreService.this;
        }
    }

    /**
     * All three callbacks arrive on the main thread, from onPreExecute, onProgressUpdate and
     * onPostExecute.
     */
    public interface CleanListener {
        void onCleanStart(Context context);

        void onCleanProgress(Context context, int currentProcess, int totalProcess,int byteCleaned,String packageName);

        void onCleanFinish(Context context, long freedByte);
    }

}
