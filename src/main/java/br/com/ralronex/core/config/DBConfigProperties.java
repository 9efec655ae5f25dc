/*
 * Holds one DBProperties group per database module, bound under the db prefix, and checks the
 * groups once the container has finished setting up the bean. afterPropertiesSet calls validate,
 * which runs each required group's own checks. When unicoEnabled is true, every checked group must
 * also share its platform and database with unico. Any failure stops startup with an
 * IllegalStateException that starts with the module name.
 */
package br.com.ralronex.core.config;

import lombok.ToString;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(prefix = "db")
@ToString
public class DBConfigProperties implements InitializingBean {
    private final Logger log = LoggerFactory.getLogger(getClass());

    private Boolean unicoEnabled;

    /**
     * The groups are final and exposed only through getters, so they are changed in place, as the
     * H2 profile does through getUnico().setUser(...).
     */
    private final DBProperties unico = new DBProperties();
    private final DBProperties unicoserver = new DBProperties();

    private final DBProperties contabilidade = new DBProperties();
    private final DBProperties compras = new DBProperties();
    private final DBProperties aise = new DBProperties();
    private final DBProperties smt = new DBProperties();
    private final DBProperties protocolo = new DBProperties();
    private final DBProperties eloarquivo = new DBProperties();
    private final DBProperties integracaoiss = new DBProperties();
    private final DBProperties custos = new DBProperties();
    private final DBProperties folhapagamento = new DBProperties();

    public DBConfigProperties() {
        log.info("Create DBConfigProperties");
    }

    public DBProperties getUnico() {
        return unico;
    }
    public DBProperties getUnicoServer() {
        return unicoserver;
    }
    public DBProperties getAise() {
        return aise;
    }
    public DBProperties getSmt() {
        return smt;
    }
    public DBProperties getCompras() {
        return compras;
    }
    public DBProperties getContabilidade() {
        return contabilidade;
    }
    public DBProperties getProtocolo() {
        return protocolo;
    }
    public DBProperties getEloarquivo() {
        return eloarquivo;
    }
    public DBProperties getIntegracaoiss() {
        return integracaoiss;
    }
    public DBProperties getCustos() {
        return custos;
    }
    public DBProperties getFolhaPagamento() {
        return folhapagamento;
    }

    public void validate() {
        // Unico and eloarquivo are validated only when unicoEnabled is true. Contabilidade,
        // compras, aise and protocolo are validated in every case. Unicoserver, integracaoiss,
        // custos and folhapagamento are not validated.
        if(unicoEnabled) {
            internalValidate(this.unico, "Unico");
            internalValidate(this.eloarquivo, "EloArquivo");
        }

        internalValidate(this.contabilidade, "Contabilidade");
        internalValidate(this.compras, "Compras");
        internalValidate(this.aise, "Aise");
        internalValidate(this.protocolo, "Protocolo");

        // SMT is optional. With host "db1" and a blank db, it is skipped and none of its settings
        // are checked.
        if(StringUtils.isNotBlank(smt.getHost()) && StringUtils.isNotBlank(smt.getDb())) {
            internalValidate(this.smt, "SMT");
        }
    }

    private void internalValidateSamePlatformAndUrl(DBProperties dbProperties, DBProperties dbPropertiesUnico, String name) {
        if(!dbProperties.hasSamePlatformAndDatabase(dbPropertiesUnico.getPlatform(), dbPropertiesUnico.getUrl())) {
            throw new IllegalStateException(String.format("%s não está no mesmo tipo banco e banco do único", name));
        }
    }

    /**
     * The same-database check throws inside the try, so its message is wrapped as well. A compras
     * mismatch surfaces as "Compras inválido: Compras não está no mesmo tipo banco e banco do
     * único".
     */
    private void internalValidate(DBProperties dbProperties, String name) {
        try {
            dbProperties.validate();
            if(unicoEnabled) {
                internalValidateSamePlatformAndUrl(dbProperties, this.unico, name);
            }
        } catch(IllegalStateException e) {
            throw new IllegalStateException(String.format("%s inválido: %s", name, e.getMessage()), e);
        }
    }

    /**
     * The container calls this after the properties are set, so an invalid configuration keeps the
     * context from starting.
     */
    @Override
    public void afterPropertiesSet() {
        validate();
    }

    /**
     * The default is true when ralronex.unico.enabled is not set.
     */
    @Value(value = "${ralronex.unico.enabled:true}")
    public void setUnicoEnabled(Boolean unicoEnabled) {
        this.unicoEnabled = unicoEnabled;
    }

    public Boolean getUnicoEnabled() {
        return unicoEnabled;
    }
}
