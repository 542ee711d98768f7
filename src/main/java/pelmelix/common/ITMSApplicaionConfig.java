package pelmelix.common;

import java.util.HashMap;
import java.util.Map;

/**
 * The application's settings for the SDK: config receives the default settings and returns the
 * ones to use.
 */
public interface ITMSApplicaionConfig {
    HashMap<String, String> config(Map<String, String> defaults);
}
