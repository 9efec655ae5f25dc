/*
 * Declares the Bean Validation factory as the bean named validator. Being a
 * LocalValidatorFactoryBean, it is also the ValidatorFactory that the tests inject and find in
 * Hibernate's properties.
 */
package br.com.ralronex.core.config;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.beanvalidation.LocalValidatorFactoryBean;

/**
 * One validator for JPA and Spring MVC.
 */
@Configuration
public class ValidationConfiguration {

    @Bean
    public LocalValidatorFactoryBean validator() {
        return new LocalValidatorFactoryBean();
    }
}
