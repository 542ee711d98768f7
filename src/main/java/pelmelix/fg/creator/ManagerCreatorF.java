package pelmelix.fg.creator;

import pelmelix.common.creator.BaseManagerC;
import pelmelix.common.creator.ManagerCreatorC;

/**
 * Makes the managers of the fg modules (DeepcleanManager); they are made as ManagerCreatorC makes
 * the common ones.
 */
public final class ManagerCreatorF {
    private ManagerCreatorF() {
    }

    public static <T extends BaseManagerC> T getManager(Class<T> type) {
        return ManagerCreatorC.getManager(type);
    }
}
