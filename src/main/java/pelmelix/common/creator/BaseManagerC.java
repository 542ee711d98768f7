package pelmelix.common.creator;

import android.content.Context;

/**
 * A manager made by ManagerCreatorC. onCreate runs once, before any other call; a singleton type
 * of 1 keeps one instance for the process, any other value makes a new one per request.
 */
public abstract class BaseManagerC {
    public abstract void onCreate(Context context);

    public abstract int getSingletonType();
}
