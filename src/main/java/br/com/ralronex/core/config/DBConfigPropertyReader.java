package br.com.ralronex.core.config;

import java.io.Reader;
import java.util.Properties;

import lombok.SneakyThrows;
import lombok.Value;

/**
 * Reads the dbconfig file once, as java.util.Properties text, and hands out the entries of each
 * prefix.
 */
public class DBConfigPropertyReader {

    private final Properties fileProperties = new Properties();

    @SneakyThrows
    public DBConfigPropertyReader(Reader reader) {
        try (reader) {
            fileProperties.load(reader);
        }
    }

    /**
     * Every "<prefix>.<key>" entry of the file, as "db.<prefix>.<key>".
     */
    public DBConfig readConfig(String prefix) {
        Properties properties = new Properties();
        for (String key : fileProperties.stringPropertyNames()) {
            if (key.startsWith(prefix + ".")) {
                properties.put("db." + key, fileProperties.getProperty(key));
            }
        }
        return new DBConfig(properties);
    }

    @Value
    public static class DBConfig {
        Properties properties;
    }
}
