package br.com.ralronex.core.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Settings of the core module.
 */
@Data
@ConfigurationProperties("ralronex")
public class RalronexProperties {

    /**
     * Location of the dbconfig file, read in the production profile.
     */
    private String dbconfig;

    private final Unico unico = new Unico();

    @Data
    public static class Unico {
        private boolean enabled = true;
    }
}
