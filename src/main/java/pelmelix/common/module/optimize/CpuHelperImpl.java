package pelmelix.common.module.optimize;

import android.content.Context;

final class CpuHelperImpl implements ICpuHelper {
    private final Context context;

    CpuHelperImpl(Context context) {
        this.context = context;
    }
}
