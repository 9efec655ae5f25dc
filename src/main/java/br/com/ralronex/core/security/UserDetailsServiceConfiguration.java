/*
 * Defines the UserDetailsService as an in-memory manager holding one user from Spring Boot's
 * SecurityProperties. HTTP Basic in SecurityConfiguration checks logins against it.
 */
package br.com.ralronex.core.security;

import org.springframework.boot.autoconfigure.security.SecurityProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;

/**
 * The user named by spring.security.user.*, with the password encoded by the PasswordEncoder bean.
 */
@Configuration
public class UserDetailsServiceConfiguration {

    @Bean
    public UserDetailsService userDetailsService(SecurityProperties securityProperties,
                                                 PasswordEncoder passwordEncoder) {
        // Boot's defaults apply when spring.security.user.* is unset: name user, a random UUID
        // password and no roles.
        SecurityProperties.User user = securityProperties.getUser();
        // The plain password is hashed once at startup, and each login is compared with that hash.
        // roles adds the ROLE_ prefix to each name and rejects a name that already starts with
        // ROLE_.
        return new InMemoryUserDetailsManager(User.withUsername(user.getName())
            .password(passwordEncoder.encode(user.getPassword()))
            .roles(user.getRoles().toArray(new String[0]))
            .build());
    }
}
