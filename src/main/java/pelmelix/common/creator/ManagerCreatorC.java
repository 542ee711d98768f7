package pelmelix.common.creator;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import pelmelix.common.PELMELIXContext;

/**
 * Makes managers with the context given to PELMELIXContext.init and keeps the singleton ones.
 */
public final class ManagerCreatorC {
    private static final Map<Class<?>, BaseManagerC> singletons = new HashMap<>();

    private ManagerCreatorC() {
    }

    public static synchronized <T extends BaseManagerC> T getManager(Class<T> type) {
        BaseManagerC manager = singletons.get(type);
        if (manager == null) {
            try {
                Constructor<T> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                manager = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("cannot create " + type.getName(), e);
            }
            manager.onCreate(PELMELIXContext.getApplicaionContext());
            if (manager.getSingletonType() == 1) {
                singletons.put(type, manager);
            }
        }
        return type.cast(manager);
    }
}
