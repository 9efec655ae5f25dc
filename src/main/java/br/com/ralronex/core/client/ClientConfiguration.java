/*
 * Publishes the RestTemplate bean that code calling other services injects.
 */
package br.com.ralronex.core.client;

import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.client.RestTemplate;

/**
 * RestTemplate for calling other services.
 */
@Configuration
public class ClientConfiguration {

    @Bean
    public RestTemplate restTemplate(RestTemplateBuilder builder) {
        // The builder comes from Spring Boot, which has already applied its message converters and
        // any RestTemplateCustomizer beans.
        return builder.build();
    }
}
