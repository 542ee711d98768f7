package pelmelix.fg.module.deepclean;

import java.io.File;

/**
 * One piece of rubbish found by DeepcleanManager: the file or folder, its type (0 app cache,
 * 1 leftover files, 2 installation package, 4 system rubbish), its size in bytes and whether it is
 * selected for the clean (status 1) or not (0).
 */
public class RubbishEntity {
    private final int rubbishType;
    private final String packageName;
    private final String appName;
    private final String description;
    private final long size;
    final File file;
    private volatile int status = 1;

    RubbishEntity(int rubbishType, String packageName, String appName, String description, File file, long size) {
        this.rubbishType = rubbishType;
        this.packageName = packageName;
        this.appName = appName;
        this.description = description;
        this.file = file;
        this.size = size;
    }

    public int getRubbishType() {
        return rubbishType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }

    public long getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
