/*
 * Exercises DBConfigProperties.validate directly, without Spring. Each case starts from a
 * configuration that passes, then breaks a rule. The failures show the "<System> inválido:
 * <reason>" message, the user, schema and platform checks, and the rule that checked systems share
 * platform and URL with unico. They also show when unico, eloarquivo and smt are checked at all.
 */
package br.com.ralronex.core.config;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;

import org.junit.jupiter.api.Test;

class DBConfigPropertiesTest {

    /**
     * Gives the seven systems the same user, schema, platform and URL, with unico enabled, so each
     * comparison with unico matches.
     */
    private DBConfigProperties valid() {
        DBConfigProperties config = new DBConfigProperties();
        config.setUnicoEnabled(true);
        for (DBProperties db : List.of(config.getUnico(), config.getEloarquivo(), config.getContabilidade(),
            config.getCompras(), config.getAise(), config.getProtocolo(), config.getSmt())) {
            db.setUser("usuario");
            db.setSchema("esquema");
            db.setPlatform("oracle");
            db.setUrl("jdbc:oracle:thin:@banco");
        }
        return config;
    }

    @Test
    void eachCheckedSystemNeedsUserSchemaAndPlatform() {
        valid().validate();
        DBConfigProperties config = valid();
        // A single space counts as missing, because StringUtils.isBlank treats whitespace as
        // blank.
        config.getCompras().setUser(" ");
        assertThatThrownBy(config::validate).hasMessage("Compras inválido: usuário não informado");
        config = valid();
        config.getAise().setSchema(null);
        assertThatThrownBy(config::validate).hasMessage("Aise inválido: schema não informado");
        config = valid();
        config.getProtocolo().setPlatform("");
        assertThatThrownBy(config::validate).hasMessage("Protocolo inválido: plataforma não informada");
    }

    @Test
    void eachCheckedSystemSharesPlatformAndDatabaseWithUnico() {
        DBConfigProperties config = valid();
        // Only the URL differs from unico's, and that alone fails the same-database check.
        config.getContabilidade().setUrl("jdbc:oracle:thin:@outro");
        assertThatThrownBy(config::validate).hasMessage(
            "Contabilidade inválido: Contabilidade não está no mesmo tipo banco e banco do único");
        config = valid();
        // A different platform with the same URL fails the same check.
        config.getAise().setPlatform("postgresql");
        assertThatThrownBy(config::validate).hasMessageContaining("Aise não está no mesmo tipo banco");
    }

    @Test
    void unicoAndEloarquivoAreCheckedOnlyWhenUnicoIsEnabled() {
        DBConfigProperties config = valid();
        config.getEloarquivo().setUser(null);
        config.getContabilidade().setUrl("jdbc:oracle:thin:@outro");
        // Eloarquivo is reported although contabilidade also differs from unico, so eloarquivo is
        // checked before contabilidade.
        assertThatThrownBy(config::validate).hasMessageStartingWith("EloArquivo inválido");
        config.setUnicoEnabled(false);
        // With unico disabled both faults pass: eloarquivo is not checked and contabilidade no
        // longer fails the comparison with unico.
        config.validate();
    }

    @Test
    void smtIsCheckedOnlyWithHostAndDb() {
        DBConfigProperties config = valid();
        config.getSmt().setUser(null);
        // A host alone is not enough to trigger the check. Smt with no user passes until db is
        // also set.
        config.getSmt().setHost("servidor");
        config.validate();
        config.getSmt().setDb("smt");
        assertThatThrownBy(config::validate).hasMessageStartingWith("SMT inválido");
    }
}
