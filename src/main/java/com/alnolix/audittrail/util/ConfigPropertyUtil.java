package com.alnolix.audittrail.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class to load config files and get it value.
 */
public class ConfigPropertyUtil {
    protected static Log logger = LogFactory.getLog(ConfigPropertyUtil.class);
    
    private static String AUDITOR_PROPERTY_FILE = "Auditor.properties";
    private static String DEFAULT_AUDITOR_PROPERTY_FOLDER = "resources";
    
    public static String AUDITOR_CLASSNAME_PROPERTY = "auditor.classname";
    
    /**
     * The getters load this on first use, so it stays null until one of them is called.
     */
    private static Properties properties = null;
    
    /**
     * Return the correct property (wheter it came from the config file or the default value)
     * @param propertyName name of property wanted
     * @param defaultValue default Value if propertyName not found
     * @return property value
     */
    public static String getPropertyValue(String propertyName, String defaultValue) {
        if (properties == null) {
            loadConfigFile();
        }
        // getProperty already returns defaultValue when the key is absent. The null check below
        // only matters when defaultValue is itself null.
        String property = properties.getProperty(propertyName, defaultValue);
        if (property != null) {
            return property;
        }
        return defaultValue;
    }
    
    /**
     * Return the correct property (wheter it came from the config file or his default value)
     * @param propertyName name of property wanted
     * @return property value
     */
    public static String getPropertyValue(String propertyName) {
        if (properties == null) {
            loadConfigFile();
        }
        // Returns null when the key is absent or the file could not be read.
        return properties.getProperty(propertyName);
    }

    /**
     * Transforms the result of getPropertyValue(propertyName, String.valueOf(defaultValue)) to a boolean
     * @param propertyName name of property wanted
     * @param defaultValue default Value if propertyName not found
     * @return true or false
     */
    public static boolean getBooleanValue(String propertyName, boolean defaultValue) {
        if (properties == null) {
            loadConfigFile();
        }
        
        // Only "true", in any case, gives true. Any other text, such as "yes" or "1", gives false.
        return Boolean.parseBoolean(properties.getProperty(propertyName, String.valueOf(defaultValue)));
    }

    /**
     * Load the config file
     */
    public synchronized static void loadConfigFile(){
        // Every call replaces the current properties, so this public method can also reload the
        // file after it changes.
        InputStream fis = null;
        Properties loaded = new Properties();

        // Get property file path from system property or default
        String propFilePath = System.getProperty("com.alnolix.audittrail.configfile",
                DEFAULT_AUDITOR_PROPERTY_FOLDER + File.separator + AUDITOR_PROPERTY_FILE);
        
        try {
            // A new Properties is filled and only then replaces the current one, so other threads
            // keep reading the previous settings meanwhile. If the file is missing or unreadable,
            // the getters see an empty or partly filled set and use defaults, and they do not retry
            // on each call.
            // A relative path is resolved against the process working directory.
            fis = new FileInputStream(propFilePath);
            loaded.load(fis);
            } 
        catch (FileNotFoundException e) {
            // Load failures are only logged as warnings. Nothing is thrown to callers.
            String msg = "Specified Auditor property file ( " + propFilePath + " ) not found : " + e.getMessage();
            logger.warn(msg);
            } 
        catch (IOException e) {
            String msg = "Specified Auditor property file ( " + propFilePath + " )can not be accessed : " + e.getMessage();
            logger.warn(msg);
            } 
        finally {
            properties = loaded;
            if (fis != null) {
                try {
                    fis.close();
                    } 
                catch (IOException e) {
                    String msg = "Enable to close ( " + AUDITOR_PROPERTY_FILE + " ) : " + e.getMessage();
                    logger.warn(msg);
                    }
                }
        }
    }
}
