/*
 * Checks how DBConfigConfiguration builds and publishes the database settings. A
 * DbConfigPostProcessor bean can change the in-memory settings before they become placeholders.
 * Unico is validated only while ralronex.unico.enabled is true. The production profile reads the
 * file named by ralronex.dbconfig and fails startup when that file is missing or invalid.
 */
package br.com.ralronex.core.config;

import static org.assertj.core.api.Assertions.assertThat;

import br.com.ralronex.example.ExampleApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.autoconfigure.jdbc.DataSourceProperties;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.context.ConfigurableApplicationContext;

class DBConfigConfigurationTest {

    /**
     * Each run starts a fresh context with only DBConfigConfiguration plus the beans and
     * properties the test adds, so the cases share no state.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
        .withUserConfiguration(DBConfigConfiguration.class);

    /**
     * A blank unico user, which DBProperties.validate rejects.
     */
    private final DbConfigPostProcessor semUsuarioUnico = config -> config.getUnico().setUser("");

    @Test
    void postProcessorChangesTheInMemorySettingsBeforeTheyArePublished() {
        // resolveEmbeddedValue reads the value the way a ${...} placeholder would. Getting "outro"
        // proves the post processor ran before the settings were published.
        runner.withBean(DbConfigPostProcessor.class, () -> config -> config.getCompras().setSchema("outro"))
            .run(context -> assertThat(context.getBeanFactory().resolveEmbeddedValue("${db.compras.schema}"))
                .isEqualTo("outro"));
    }

    @Test
    void inMemoryUnicoIsValidatedOnlyWhenEnabled() {
        // The Unico flag defaults to true in RalronexProperties, so the blank user fails startup
        // here.
        runner.withBean(DbConfigPostProcessor.class, () -> semUsuarioUnico)
            .run(context -> assertThat(context).getFailure().hasStackTraceContaining("Unico inválido"));
        // With the flag off, the same blank user starts cleanly.
        runner.withBean(DbConfigPostProcessor.class, () -> semUsuarioUnico)
            .withPropertyValues("ralronex.unico.enabled=false")
            .run(context -> assertThat(context).hasNotFailed());
    }

    @Test
    void productionPublishesTheDbconfigFile() {
        // Boots the whole example application in the production profile on a random port, with the
        // settings read from the classpath sample file.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class)
            .profiles("production")
            .run("--ralronex.dbconfig=classpath:dbconfig.properties", "--server.port=0")) {
            DBConfigProperties config = context.getBean(DBConfigProperties.class);
            assertThat(config.getUnicoServer().getSchema()).isEqualTo("h2_unicoserver");
            assertThat(config.getFolhaPagamento().getSchema()).isEqualTo("h2_folhapagamento");
            assertThat(context.getBean(DataSourceProperties.class).getUrl()).isEqualTo("jdbc:h2:mem:ralronex");
        }
    }

    @Test
    void productionStopsOnAMissingOrInvalidFile(@TempDir Path dir) throws IOException {
        // Every run below has the production profile active, so the configuration reads the file
        // named by ralronex.dbconfig.
        ApplicationContextRunner production = runner.withPropertyValues("spring.profiles.active=production");
        // A path to a file that does not exist fails the context, with FileNotFoundException as
        // the root cause.
        production.withPropertyValues("ralronex.dbconfig=" + dir.resolve("nenhum.properties"))
            .run(context -> assertThat(context).getFailure().hasRootCauseInstanceOf(FileNotFoundException.class));

        String sample = new String(getClass().getResourceAsStream("/dbconfig.properties").readAllBytes());
        // Removes the exact text compras.user=sa and leaves an empty line. The file is still
        // readable, but compras now has no user.
        Path invalid = Files.writeString(dir.resolve("dbconfig.properties"), sample.replace("compras.user=sa", ""));
        production.withPropertyValues("ralronex.dbconfig=" + invalid)
            .run(context -> assertThat(context).getFailure()
                .hasStackTraceContaining("Compras inválido: usuário não informado"));
    }
}
