/*
 * Registers a WebSecurityCustomizer so that the health and info actuator paths skip the whole
 * security filter chain, not only authorization.
 */
package br.com.ralronex.core.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;

/**
 * The public monitoring paths pass Spring Security without credentials.
 */
@Configuration
public class WebConfigurer {

    @Bean
    public WebSecurityCustomizer publicPathsCustomizer() {
        // These are exact patterns, so deeper paths such as /actuator/health/liveness still need
        // credentials.
        return web -> web.ignoring().antMatchers("/actuator/health", "/actuator/info");
    }
}
