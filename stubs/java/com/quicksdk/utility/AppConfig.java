/*
 * Lazily loads quicksdk_config.properties from the class path once, then returns its values by
 * key; read errors become IllegalStateException.
 */
package com.quicksdk.utility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Stand-in for the host framework's AppConfig: the channel settings of quicksdk_config.properties,
 * which ships with the app (class path).
 */
public class AppConfig {

    private static AppConfig instance;

    private final Properties properties = new Properties();

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private AppConfig() {
        try {
            InputStream in = AppConfig.class.getClassLoader().getResourceAsStream("quicksdk_config.properties");
            properties.load(in);
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getConfigValue(String key) {
        return properties.getProperty(key);
    }

    public String getChannelType() {
        return properties.getProperty("channel_type");
    }

    public String getProductCode() {
        return properties.getProperty("product_code");
    }
}
