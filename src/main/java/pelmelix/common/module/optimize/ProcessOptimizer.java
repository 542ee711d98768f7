/*
 * Lists running app processes and stops packages or processes to free memory. It picks among a
 * script provider, a caller-supplied root command callback, direct script execution under the
 * system uid, acquired root, or plain ActivityManager calls, depending on the platform level.
 * onCreate must run first, because it sets the context, PackageManager, ActivityManager and system
 * info manager that the other methods use. getAllRunningProcess builds one entry per package per
 * process and refreshes the running-service snapshot that stopPackageServices later reads under
 * serviceLock. getRunningProcessList wraps those entries, fills memory sizes and folds duplicates
 * per package; killTasks filters that list, sums the memory it expects to free and passes package
 * lists to killPackages.
 */
package pelmelix.common.module.optimize;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.os.Debug.MemoryInfo;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pelmelix.common.TMServiceFactory;
import pelmelix.common.creator.BaseManagerC;
import pelmelix.common.creator.ManagerCreatorC;
import pelmelix.common.module.optimize.OptimizeManager.RunRootCmd;
import pelmelix.common.utils.LogUtil;
import pelmelix.common.utils.SDKUtil;
import pelmelix.common.utils.ScriptHelper;

import pelmelix.ipc.AppInfo;
import pelmelix.ipc.ExceptionReporter;
import pelmelix.ipc.FileUtil;
import pelmelix.ipc.ScriptProvider;
import pelmelix.ipc.SystemInfoManager;

final class ProcessOptimizer extends BaseManagerC {
    /**
     * Reference thresholds; isDefaultAdjLevels compares the levels read from the kernel parameter
     * against these six values element by element.
     */
    private static int[] defaultAdjLevels = {0, 1, 2, 4, 9, 15};
    private ActivityManager activityManager;
    private IAutoBootHelper autoBootHelper;
    private ICpuHelper cpuHelper;
    private Context mContext;
    private IMemoryHelper memoryHelper;
    private PackageManager packageManager;
    /**
     * Snapshot of running services taken at the end of getAllRunningProcess; it stays null until
     * that method runs, and stopPackageServices does nothing while it is null.
     */
    private List<RunningServiceInfo> runningServices;
    private SystemInfoManager systemInfoManager;
    /**
     * Caches ServiceInfo lookups per component; it is read and written only inside the serviceLock
     * block of stopPackageServices.
     */
    private HashMap<ComponentName, ServiceInfo> serviceInfoCache = new HashMap<>();
    /**
     * Used only as a monitor, guarding runningServices and serviceInfoCache between the refresh in
     * getAllRunningProcess and the reads in stopPackageServices.
     */
    private byte[] serviceLock = new byte[0];

    /**
     * Returns the index of the first level not below adj, or the last index if adj exceeds them
     * all; null levels give 0. With the default levels, adj 3 gives index 3 (level 4), adj 9 gives
     * 4 and adj 20 gives 5.
     */
    private int findLevelIndex(int adj, int[] levels) {
        int index = 0;
        if (levels != null) {
            while (index < levels.length) {
                if (adj <= levels[index]) {
                   return index;
                }
                index++;
            }
            return levels.length - 1;
        }
        return index;
    }

    // Reads the lowmemorykiller adj thresholds, falling back to the default levels
    private int[] readAdjLevels() {
        int[] levels = null;
        String adjText = FileUtil.readFileText("/sys/module/lowmemorykiller/parameters/adj");
        if (adjText != null) {
            // Splits on each single comma or whitespace character, so text such as "0, 1, 2"
            // yields empty tokens, the count differs from six, and the defaults are used instead.
            String[] split = adjText.trim().split("[,\\s]");
            if (split != null && split.length == 6) {
                levels = new int[6];
                for (int i = 0; i < 6; i++) {
                    try {
                        levels[i] = Integer.parseInt(split[i]);
                    } catch (NumberFormatException e) {
                        // A token that does not parse becomes 15 while the other five keep their
                        // parsed values.
                        levels[i] = 15;
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached when the file is missing or does not hold exactly six tokens; a fresh array is
        // built, so callers get their own copy rather than the static field.
        if (levels == null) {
            int[] defaultLevels = new int[6];
            defaultLevels[0] = 0;
            defaultLevels[1] = 1;
            defaultLevels[2] = 2;
            defaultLevels[3] = 4;
            defaultLevels[4] = 9;
            defaultLevels[5] = 15;
            levels = defaultLevels;
        }
        return levels;
    }

    /**
     * Queries memory for all pids in one call and relies on the result array matching the list
     * order index by index; if the lengths differ, nothing is written and mPss and mUss keep their
     * previous values.
     */
    private void fillMemoryInfo(List<RunningProcessEntity> list) {
        if (list != null && !list.isEmpty()) {
            int[] pids = new int[list.size()];
            for (int i = 0; i < pids.length; i++) {
                pids[i] = list.get(i).mProcessEntity.mPid;
            }
            MemoryInfo[] processMemoryInfo = this.activityManager.getProcessMemoryInfo(pids);
            if (processMemoryInfo != null && processMemoryInfo.length == pids.length) {
                for (int i = 0; i < processMemoryInfo.length; i++) {
                    int totalPss = processMemoryInfo[i].getTotalPss();
                    int totalPrivateDirty = processMemoryInfo[i].getTotalPrivateDirty();
                    // Zero or negative readings are stored as 0; mPss takes total PSS and mUss
                    // takes total private dirty memory, both in kilobytes as the platform reports
                    // them.
                    list.get(i).mPss = totalPss > 0 ? (long) totalPss : 0;
                    list.get(i).mUss = totalPrivateDirty > 0 ? (long) totalPrivateDirty : 0;
                }
            }
        }
    }

    // Folds each entry into an earlier entry of the same package and removes it
    private void mergeDuplicatePackages(List<RunningProcessEntity> list) {
        if (list != null) {
            if (list.size() >= 2) {
                Iterator<RunningProcessEntity> it = list.iterator();
                while (it.hasNext()) {
                    RunningProcessEntity runningProcessEntity = it.next();
                    boolean merged = false;
                    // The inner scan restarts from the head each time and stops at the current
                    // entry, so only earlier entries are compared. Example: [A 10, B 5, A 3] folds
                    // the last A into the first, leaving [A 13, B 5]. Folded entries are removed,
                    // so the first surviving entry for a package collects all the sums.
                    Iterator<RunningProcessEntity> it2 = list.iterator();
                    while (it2.hasNext()) {
                        RunningProcessEntity earlierEntity = it2.next();
                        if (earlierEntity == runningProcessEntity) {
                            break;
                        }
                        // Null entries and null package names never match, so such entries stay in
                        // the list unmerged.
                        if (earlierEntity != null && runningProcessEntity != null && earlierEntity.mProcessEntity.mPackageName != null && runningProcessEntity.mProcessEntity.mPackageName != null && runningProcessEntity.mProcessEntity.mPackageName.compareTo(earlierEntity.mProcessEntity.mPackageName) == 0) {
                            earlierEntity.mPss += runningProcessEntity.mPss;
                            earlierEntity.mUss += runningProcessEntity.mUss;
                            merged = true;
                            break;
                        }
                    }
                    if (merged) {
                        // Removal goes through the outer iterator, after the inner scan has ended.
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which
     * aborts before any service is stopped or command is run. The result is true whenever no
     * exception escapes, including on SDK levels below 5, where nothing is done.
     */
    private boolean restartPackageWithRoot(String pkg, boolean stopCurrent, boolean enforce, RunRootCmd runRootCmd) throws NameNotFoundException {
        int sdkVersion = SDKUtil.getSDKVersion();
        this.packageManager.getPackageInfo(pkg, 0);
        String command;
        if (sdkVersion >= 5 && sdkVersion <= 7) {
            stopPackageServices(pkg);
            this.activityManager.restartPackage(pkg);
        } else if (sdkVersion >= 8) {
            // The fallbacks run in this order: the caller's callback, then direct execution when
            // running as the system uid, then acquiring root when stopCurrent or enforce is set,
            // and otherwise the non-root service stop plus restartPackage.
            command = "service call activity 79 s16 " + pkg;
            if (runRootCmd != null) {
                runRootCmd.OnRunRootCmd(command);
            } else if (ScriptHelper.isSystemUid()) {
                ScriptHelper.runScript(-1, command);
            } else if (stopCurrent || enforce) {
                ScriptHelper.acquireRootAndRunScript(-1, null, command);
            } else {
                stopPackageServices(pkg);
                this.activityManager.restartPackage(pkg);
            }
        }
        return true;
    }

    /**
     * Creates one wrapper per entry in the same order, so fillMemoryInfo can match memory results
     * by index; processes must not be null.
     */
    private ArrayList<RunningProcessEntity> wrapRunningProcesses(ArrayList<ProcessEntity> processes) {
        ArrayList<RunningProcessEntity> wrapped = new ArrayList<>();
        Iterator<ProcessEntity> it = processes.iterator();
        while (it.hasNext()) {
            RunningProcessEntity runningProcessEntity = new RunningProcessEntity();
            runningProcessEntity.mProcessEntity = it.next();
            wrapped.add(runningProcessEntity);
        }
        return wrapped;
    }

    /**
     * Used when the kernel levels differ from the defaults: 200 maps to 1, 130 to 2, 300 to 3, 400
     * to 4, 500 to 5, and any other importance to 0.
     */
    private int importanceToGroup(int importance) {
        int group = 0;
        switch (importance) {
            case 130:
                group = 2;
                break;
            case 200:
                group = 1;
                break;
            case 300:
                group = 3;
                break;
            case 400:
                group = 4;
                break;
            case 500:
                group = 5;
                break;
        }
        return group;
    }

    /**
     * Reads the first line of the process's oom_adj file. It returns -15 when the file cannot be
     * opened or read, or when the line is empty or not an integer.
     */
    private int readOomAdj(int pid) {
        int value = -15;
        FileInputStream fileInputStream = null;
        DataInputStream dataInputStream = null;
        try {
            fileInputStream = new FileInputStream("/proc/" + pid + "/oom_adj");

            dataInputStream = new DataInputStream(fileInputStream);

            String readLine = dataInputStream.readLine();
            if (!(readLine == null || readLine.equals(""))) {
                try {
                    value = Integer.valueOf(readLine);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the first does not skip
            // the second.
            if (dataInputStream != null) {
                try {
                    dataInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        return value;
    }

    /**
     * Packages that getAppInfo cannot resolve count as not protected, so they are still listed
     * when sys is false.
     */
    private boolean isProtectedPackage(String packName) {
        AppInfo s = TMServiceFactory.getSystemInfoService().getAppInfo(packName, 1);
        if (s == null) {
            return false;
        }
        return s.isSystemApp();
    }

    /**
     * Stops only this package's services that appear in the last snapshot from
     * getAllRunningProcess, and of those only services that are exported and declare no
     * permission. Lookups that fail are not cached, so they are retried on the next call.
     */
    private void stopPackageServices(String packname) {
        synchronized (this.serviceLock) {
            if (this.runningServices != null) {
                for (RunningServiceInfo runningServiceInfo : this.runningServices) {
                    if (runningServiceInfo.service.getPackageName().equals(packname)) {
                        ServiceInfo serviceInfo = this.serviceInfoCache.get(runningServiceInfo.service);
                        if (serviceInfo == null) {
                            try {
                                serviceInfo = this.packageManager.getServiceInfo(runningServiceInfo.service, 0);
                            } catch (NameNotFoundException e) {
                                e.printStackTrace();
                                serviceInfo = null;
                            } catch (RuntimeException e2) {
                                ExceptionReporter.report(e2);
                                serviceInfo = null;
                            }
                            if (serviceInfo != null) {
                                this.serviceInfoCache.put(runningServiceInfo.service, serviceInfo);
                            }
                        }
                        if (serviceInfo != null && serviceInfo.permission == null && serviceInfo.exported) {
                            Intent intent = new Intent();
                            intent.setComponent(runningServiceInfo.service);
                            // Failures of stopService are ignored so the remaining services still
                            // get a stop attempt.
                            try {
                                this.mContext.stopService(intent);
                            } catch (Exception e3) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for a non-null array of the same length whose every element equals the matching
     * element of defaultAdjLevels.
     */
    private boolean isDefaultAdjLevels(int[] levels) {
        boolean isDefault = false;
        if (levels != null && levels.length == defaultAdjLevels.length) {
            for (int i = 0; i != defaultAdjLevels.length; i++) {
                if (levels[i] != defaultAdjLevels[i]) {
                    return isDefault;
                }
            }
            isDefault = true;
        }
        return isDefault;
    }

    /**
     * Works like restartPackageWithRoot but appends "kill -9" for each entry of commands to the
     * same shell line, joined by "&&", so each kill runs only if the previous command succeeded.
     * Example: package p with commands ["12", "34"] gives the activity service call for p followed
     * by "&& kill -9 12 && kill -9 34". This method has no callback path.
     */
    public boolean killPackageWithCommands(String packname, List<String> commands, boolean stopCurrent, boolean enforce) throws NameNotFoundException {
        int sdkVersion = SDKUtil.getSDKVersion();
        this.packageManager.getPackageInfo(packname, 0);
        if (sdkVersion >= 5 && sdkVersion <= 7) {
            stopPackageServices(packname);
            this.activityManager.restartPackage(packname);
        } else if (sdkVersion >= 8) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("service call activity 79 s16 " + packname);
            if (commands != null) {
                Iterator it = commands.iterator();
                while (it.hasNext()) {
                    stringBuilder.append(" && kill -9 " + ((String) it.next()));
                }
            }
            if (ScriptHelper.isSystemUid()) {
                ScriptHelper.runScript(-1, stringBuilder.toString());
            } else if (stopCurrent || enforce) {
                ScriptHelper.acquireRootAndRunScript(-1, null, stringBuilder.toString());
            } else {
                stopPackageServices(packname);
                this.activityManager.restartPackage(packname);
            }
        }
        return true;
    }

    /**
     * With no script provider and no callback, enforce triggers a root request up front.
     * stopCurrent becomes true only if acquireRoot returns 0, and enforce is cleared, so the root
     * branch is taken later only when root was actually obtained. When a script provider is
     * present, it alone handles the kill and its result is returned.
     */
    public boolean killPackage(String pkg, boolean stopCurrent, boolean enforce, RunRootCmd runRootCmd) throws NameNotFoundException {
        ScriptProvider scriptProvider = ScriptHelper.provider();
        if (scriptProvider == null && runRootCmd == null && enforce) {
            stopCurrent = ScriptHelper.acquireRoot() == 0;
            enforce = false;
        }
        return scriptProvider != null ? scriptProvider.killPackage(pkg) : restartPackageWithRoot(pkg, stopCurrent, enforce, runRootCmd);
    }

    public boolean killPackages(List<String> list, boolean stopCurrent, boolean enforce, RunRootCmd runRootCmd) throws NameNotFoundException {
        boolean killed;
        boolean enforceEach = false;
        // Works on a copy so the caller's list is untouched; removing this app's own package keeps
        // the batch from stopping the caller, and only its first occurrence is removed.
        List<String> arrayList = new ArrayList<>(list);
        arrayList.remove(this.mContext.getPackageName());
        ScriptProvider scriptProvider = ScriptHelper.provider();
        // The provider kills packages in order until one fails; an empty list also leaves killed
        // false.
        if (scriptProvider != null) {
            killed = false;
            for (String pkg : arrayList) {
                killed = scriptProvider.killPackage(pkg);
                if (!killed) {
                    break;
                }
            }
        } else {
            killed = false;
        }
        // When the provider is missing or any kill failed, every package in the copy goes through
        // restartPackageWithRoot again, including those the provider already handled. With a
        // callback, enforce is passed per package; without one, root is requested once here when
        // enforce is set, and its success becomes stopCurrent.
        if (!killed) {
            if (stopCurrent) {
                stopCurrent = true;
            } else if (runRootCmd == null) {
                stopCurrent = enforce && ScriptHelper.acquireRoot() == 0;
            } else {
                enforceEach = enforce;
            }
            for (String pkg : arrayList) {
                restartPackageWithRoot(pkg, stopCurrent, enforceEach, runRootCmd);
            }
        }
        // Always true when no NameNotFoundException escapes; an uninstalled package ends the loop
        // at that package.
        return true;
    }

    /**
     * Stops one package with enforce set and stopCurrent clear, so killPackage may try to acquire
     * root first.
     */
    public boolean closeProcess(String packName, RunRootCmd runRootCmd) throws NameNotFoundException {
        return killPackage(packName, false, true, runRootCmd);
    }

    public boolean closeProcess(List<String> pkgs, RunRootCmd runRootCmd) throws NameNotFoundException {
        return killPackages(pkgs, false, true, runRootCmd);
    }

    /**
     * pids is appended unchanged after "kill -9", so a space-separated list of pids goes out in
     * one command. Returns true for any non-null pids, even when neither the system uid nor a flag
     * lets the command run.
     */
    public boolean killProcess(String pids, boolean stopCurrent, boolean enforce) {
        boolean result = false;
        if (pids != null) {
            String command = "kill -9 " + pids;
            if (ScriptHelper.isSystemUid()) {
                ScriptHelper.runScript(-1, command);
            } else if (stopCurrent || enforce) {
                ScriptHelper.acquireRootAndRunScript(-1, null, command);
            }
            result = true;
        }
        return result;
    }

    public ArrayList<ProcessEntity> getAllRunningProcess(boolean sys) {
        List<RunningAppProcessInfo> runningAppProcesses = this.activityManager.getRunningAppProcesses();
        ArrayList<ProcessEntity> arrayList = new ArrayList<>();
        // The kernel levels are read once per call and decide how every process is grouped: by
        // oom_adj thresholds when they equal the defaults, otherwise by the importance mapping.
        int[] readAdjLevels = readAdjLevels();
        boolean isDefaultAdjLevels = isDefaultAdjLevels(readAdjLevels);
        if (runningAppProcesses != null) {
            for (RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
                if (runningAppProcessInfo.pkgList != null) {
                    // A process hosting several packages yields one entry per package, all sharing
                    // its pid, oom_adj value and group.
                    int readOomAdj = readOomAdj(runningAppProcessInfo.pid);
                    int findLevelIndex = isDefaultAdjLevels ? findLevelIndex(readOomAdj, readAdjLevels) : importanceToGroup(runningAppProcessInfo.importance);
                    for (String pkg : runningAppProcessInfo.pkgList) {
                        // Package names containing the character with code 58 are skipped; when
                        // sys is false, packages that isProtectedPackage reports as system apps
                        // are skipped too.
                        if (pkg.indexOf(58) < 0 && (sys || !isProtectedPackage(pkg))) {
                            ProcessEntity processEntity = new ProcessEntity();
                            processEntity.mPackageName = pkg;
                            processEntity.mProcessName = runningAppProcessInfo.processName;
                            processEntity.mPriority = readOomAdj;
                            processEntity.mPriorityGroup = findLevelIndex;
                            processEntity.mPid = runningAppProcessInfo.pid;
                            arrayList.add(processEntity);
                        }
                    }
                }
            }
        }
        // Refreshes the service snapshot used by stopPackageServices, capped at 100 entries; kills
        // issued before the first call to this method stop no services.
        synchronized (this.serviceLock) {
            this.runningServices = this.activityManager.getRunningServices(100);
        }
        return arrayList;
    }

    /**
     * Each helper is created once on first use; the synchronized getters keep concurrent first
     * calls from building two instances.
     */
    public synchronized IAutoBootHelper getAutoBootHelper() {
        if (this.autoBootHelper == null) {
            this.autoBootHelper = new AutoBootHelperImpl(this.mContext);
        }
        return this.autoBootHelper;
    }

    public synchronized ICpuHelper getCpuHelper() {
        if (this.cpuHelper == null) {
            this.cpuHelper = new CpuHelperImpl(this.mContext);
        }
        return this.cpuHelper;
    }

    public synchronized IMemoryHelper getMemoryHelper() {
        if (this.memoryHelper == null) {
            this.memoryHelper = new MemoryHelperImpl(this.mContext);
        }
        return this.memoryHelper;
    }

    /**
     * Always starts from the full list including system packages. With isMerge false it drops
     * entries that the system info manager marks as system apps; with isMerge true it keeps them
     * and records their sharedUserId.
     */
    public List<RunningProcessEntity> getRunningProcessList(boolean isMerge, boolean isFillMemory) {
        List<RunningProcessEntity> wrapRunningProcesses = wrapRunningProcesses(getAllRunningProcess(true));
        Iterator<RunningProcessEntity> iterator = wrapRunningProcesses.iterator();
        while (iterator.hasNext()) {
            RunningProcessEntity runningProcessEntity = iterator.next();
            AppInfo s = this.systemInfoManager.getAppInfo(runningProcessEntity.mProcessEntity.mPackageName, 2);
            if (s != null && s.isSystemApp()) {
                if (!isMerge) {
                    iterator.remove();
                } else {
                    PackageInfo packageInfo;
                    try {
                        packageInfo = this.packageManager.getPackageInfo(runningProcessEntity.mProcessEntity.mPackageName, 1);
                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                        packageInfo = null;
                    }
                    if (packageInfo != null) {
                        runningProcessEntity.mShareUserId = packageInfo.sharedUserId;
                    }
                }
            }
        }
        // Memory is filled before merging, so the per-package sums include every process of the
        // package; merging runs whether or not isMerge is set.
        if (isFillMemory) {
            fillMemoryInfo(wrapRunningProcesses);
        }
        mergeDuplicatePackages(wrapRunningProcesses);
        return wrapRunningProcesses;
    }

    @Override
    public int getSingletonType() {
        return 1;
    }

    /**
     * Returns 0 for a null or empty taskIDs. With isWhiteList true, only running processes whose
     * package is in taskIDs are candidates; with false, every running process is a candidate and
     * taskIDs serves only as a non-empty check.
     */
    public long killTasks(List<String> taskIDs, boolean isWhiteList, RunRootCmd runRootCmd) {
        if (taskIDs == null || taskIDs.isEmpty()) {
            return 0;
        }
        ProcessFilter processFilter = new ProcessFilter(this.mContext);
        ArrayList<String> rootKillPkgs = new ArrayList<>();
        ArrayList<String> commonKillPkgs = new ArrayList<>();
        long freed = 0;
        List<RunningProcessEntity> candidates = new ArrayList<>();
        // The list comes merged and memory-filled, so each candidate is one package carrying its
        // summed Pss and Uss.
        List<RunningProcessEntity> runningProcessList = getRunningProcessList(true, true);
        if (runningProcessList != null) {
            for (RunningProcessEntity runningProcessEntity : runningProcessList) {
                if (!isWhiteList) {
                    candidates.add(runningProcessEntity);
                } else {
                    for (String taskId : taskIDs) {
                        if (taskId.equals(runningProcessEntity.mProcessEntity.mPackageName)) {
                            candidates.add(runningProcessEntity);
                            break;
                        }
                    }
                }
            }
        }
        for (RunningProcessEntity runningProcessEntity : candidates) {
            if (processFilter.isAppShouldKill(runningProcessEntity)) {
                // Root-kill packages add their Pss to the total. Other packages are always killed
                // but add their Uss only when isAppCanShow accepts their priority. Example: a
                // root-kill package with Pss 8000 plus a shown common one with Uss 3000 gives
                // 11000.
                if (processFilter.isAppShouldUseRootKill(runningProcessEntity)) {
                    rootKillPkgs.add(runningProcessEntity.mProcessEntity.mPackageName);
                    freed += runningProcessEntity.mPss;
                    LogUtil.d("OptimizeManagerImpl", "use rootkill::   " + runningProcessEntity.mProcessEntity.mPackageName);
                } else {
                    commonKillPkgs.add(runningProcessEntity.mProcessEntity.mPackageName);
                    if (processFilter.isAppCanShow(runningProcessEntity.mProcessEntity.mPriority)) {
                        freed += runningProcessEntity.mUss;
                        LogUtil.d("OptimizeManagerImpl", "use commonkill::   " + runningProcessEntity.mProcessEntity.mPackageName);
                    }
                }
            }
        }
        // Root-kill packages are killed with enforce equal to isWhiteList, common ones never with
        // enforce. Exceptions are printed, and the estimated total is returned whether or not the
        // kills succeeded.
        try {
            killPackages(rootKillPkgs, false, isWhiteList, runRootCmd);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            killPackages(commonKillPkgs, false, false, runRootCmd);
        } catch (NameNotFoundException e2) {
            e2.printStackTrace();
        }
        return freed;
    }

    /**
     * Must run before any other method, because the fields it sets are used without null checks
     * elsewhere.
     */
    @Override
    public void onCreate(Context context) {
        this.mContext = context;
        this.packageManager = this.mContext.getPackageManager();
        this.activityManager = (ActivityManager) this.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        this.systemInfoManager = ManagerCreatorC.getManager(SystemInfoManager.class);
    }
}
