/*
 * Starts the example application with MockMvc and checks, through the full Spring Security filter
 * chain, what the core configures. The database settings are published as db.* values, HTTP Basic
 * guards the actuator, info and health are open, and CORS preflight succeeds.
 */
package br.com.ralronex.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.options;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.HttpHeaders;
import org.springframework.test.web.servlet.MockMvc;

@SpringBootTest
@AutoConfigureMockMvc
class ExampleApplicationTest {

    @Autowired
    MockMvc mvc;

    /**
     * These values come from the in-memory settings published for unico, where user and schema are
     * both h2_unico.
     */
    @Test
    void startsWithTheInMemoryDatabaseSettingsPublished(@Value("${db.unico.user}") String user,
                                                        @Value("${db.unico.schema}") String schema) {
        assertThat(user).isEqualTo("h2_unico");
        assertThat(schema).isEqualTo("h2_unico");
    }

    @Test
    void requestsNeedTheConfiguredUser() throws Exception {
        // Requests with no credentials, then a wrong password, then the admin user with password
        // admin that UserDetailsServiceConfiguration builds from spring.security.user.*. Only the
        // last one passes.
        mvc.perform(get("/actuator")).andExpect(status().isUnauthorized());
        mvc.perform(get("/actuator").headers(basic("errada"))).andExpect(status().isUnauthorized());
        mvc.perform(get("/actuator").headers(basic("admin"))).andExpect(status().isOk());
    }

    private static HttpHeaders basic(String password) {
        HttpHeaders headers = new HttpHeaders();
        headers.setBasicAuth("admin", password);
        return headers;
    }

    @Test
    void monitoringIsPublic() throws Exception {
        // No credentials are sent, because WebConfigurer removes these paths from security.
        // app.name is the spring.application.name that InfoAppContributor reports.
        mvc.perform(get("/actuator/info"))
            .andExpect(status().isOk())
            .andExpect(jsonPath("$.app.name").value("ralronex-example"));
        mvc.perform(get("/actuator/health")).andExpect(status().isOk());
    }

    @Test
    void crossOriginPreflightIsAllowed() throws Exception {
        // A preflight from another origin gets 200 without credentials. The "*" origin comes from
        // WebConfiguration's mapping, which allows any origin by default and any method, DELETE
        // included.
        mvc.perform(options("/api/exemplos")
                .header("Origin", "http://outro.exemplo")
                .header("Access-Control-Request-Method", "DELETE"))
            .andExpect(status().isOk())
            .andExpect(header().string("Access-Control-Allow-Origin", "*"));
    }
}
