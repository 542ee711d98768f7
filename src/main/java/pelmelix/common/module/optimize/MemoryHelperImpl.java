package pelmelix.common.module.optimize;

import android.content.Context;

final class MemoryHelperImpl implements IMemoryHelper {
    private final Context context;

    MemoryHelperImpl(Context context) {
        this.context = context;
    }
}
