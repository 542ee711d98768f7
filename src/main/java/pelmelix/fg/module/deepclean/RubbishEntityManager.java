package pelmelix.fg.module.deepclean;

import java.util.ArrayList;
import java.util.List;

/**
 * The rubbish of the last scan, less what a clean has deleted.
 */
public class RubbishEntityManager {
    private final List<RubbishEntity> rubbishes = new ArrayList<>();

    public synchronized List<RubbishEntity> getRubbishes() {
        return new ArrayList<>(rubbishes);
    }

    synchronized void add(RubbishEntity entity) {
        rubbishes.add(entity);
    }

    synchronized void remove(RubbishEntity entity) {
        rubbishes.remove(entity);
    }

    synchronized void clear() {
        rubbishes.clear();
    }
}
