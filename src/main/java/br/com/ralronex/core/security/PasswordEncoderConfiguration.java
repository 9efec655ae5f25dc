/*
 * Provides the PasswordEncoder bean, a BCryptPasswordEncoder with default strength.
 * UserDetailsServiceConfiguration uses it to hash the in-memory user's password.
 */
package br.com.ralronex.core.security;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

@Configuration
public class PasswordEncoderConfiguration {

    @Bean
    public PasswordEncoder passwordEncoder() {
        return new BCryptPasswordEncoder();
    }
}
