/*
 * Loads the system build.prop file from the root directory into a Properties object once and
 * answers lookups from it, falling back to a default. getInstance builds the instance on its first
 * call. If reading fails it throws IOException and leaves instance null, so a later call tries
 * again.
 */
package app.search.sogou.sgappsearch.common.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {
	
    private final Properties properties;

    private BuildProperties() throws IOException {
        properties = new Properties();
        FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        Logger.d("BuildProperties", "BuildProperties properties : " + properties.toString());
    }


    private static BuildProperties instance = null;
    
    public static BuildProperties getInstance() throws IOException {
    	if (instance == null) {
    		instance = new BuildProperties();
    	}
    	return instance;
    }

    public String getProperty(String name, String defaultValue) {
    	return properties.getProperty(name, defaultValue);
    }
}
