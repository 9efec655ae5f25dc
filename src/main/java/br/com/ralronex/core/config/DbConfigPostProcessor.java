package br.com.ralronex.core.config;

/**
 * Implemented by the application to adjust the in-memory database settings before they are
 * published.
 */
public interface DbConfigPostProcessor {

    void postProcess(DBConfigProperties config);
}
