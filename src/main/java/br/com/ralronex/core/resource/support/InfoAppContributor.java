/*
 * Adds an app entry to the actuator info response, read from the Spring Environment each time info
 * is requested.
 */
package br.com.ralronex.core.resource.support;

import java.util.HashMap;
import java.util.Map;

import org.springframework.boot.actuate.info.Info;
import org.springframework.boot.actuate.info.InfoContributor;
import org.springframework.core.env.Environment;

/**
 * Adds "app" to /actuator/info: the application's name and its active profiles.
 */
public class InfoAppContributor implements InfoContributor {

    private final Environment environment;

    public InfoAppContributor(Environment environment) {
        this.environment = environment;
    }

    @Override
    public void contribute(Info.Builder builder) {
        Map<String, Object> app = new HashMap<>();
        // Null when spring.application.name is unset. The HashMap accepts a null value.
        app.put("name", environment.getProperty("spring.application.name"));
        // An array that is empty when no profile is active. The JSON output writes it as a list.
        app.put("profiles", environment.getActiveProfiles());
        builder.withDetail("app", app);
    }
}
