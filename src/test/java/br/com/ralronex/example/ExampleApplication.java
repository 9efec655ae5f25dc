package br.com.ralronex.example;

import br.com.ralronex.core.CoreConfiguration;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Import;

/**
 * Example application: imports CoreConfiguration, as the applications of the platform do.
 */
@SpringBootApplication
@Import(CoreConfiguration.class)
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
