/*
 * Builds the filter chain for HTTP requests. cors() uses the Spring MVC mappings of
 * WebConfiguration, so preflight requests are answered before authentication. The actuator paths
 * ignored by WebConfigurer never reach this chain.
 */
package br.com.ralronex.core.security;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;

/**
 * Segurança HTTP de uma API REST: CORS, sem CSRF, sem sessão, HTTP Basic em toda requisição.
 */
@Configuration
public class SecurityConfiguration {

    @Bean
    public SecurityFilterChain securityFilterChain(HttpSecurity http) throws Exception {
        // With STATELESS no HttpSession is created, so each request must carry its own Basic
        // credentials.
        http.cors()
            .and().csrf().disable()
            .sessionManagement().sessionCreationPolicy(SessionCreationPolicy.STATELESS)
            .and().authorizeRequests().anyRequest().authenticated()
            .and().httpBasic();
        return http.build();
    }
}
