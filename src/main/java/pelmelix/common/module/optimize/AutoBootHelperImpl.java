package pelmelix.common.module.optimize;

import android.content.Context;

final class AutoBootHelperImpl implements IAutoBootHelper {
    private final Context context;

    AutoBootHelperImpl(Context context) {
        this.context = context;
    }
}
