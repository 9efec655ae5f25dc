package br.com.ralronex.core.config;

import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * Configurações do banco de dados de um sistema.
 */
@Data
public class DBProperties {
    private String url;
    private String host;
    private String db;
    private String user;
    private String schema;
    private String platform;
    private String driverClassName;

    /**
     * User, schema and platform are required. The url is compared by hasSamePlatformAndDatabase.
     */
    public void validate() {
        if (StringUtils.isBlank(user)) {
            throw new IllegalStateException("usuário não informado");
        }
        if (StringUtils.isBlank(schema)) {
            throw new IllegalStateException("schema não informado");
        }
        if (StringUtils.isBlank(platform)) {
            throw new IllegalStateException("plataforma não informada");
        }
    }

    public boolean hasSamePlatformAndDatabase(String platform, String url) {
        return Objects.equals(this.platform, platform) && Objects.equals(this.url, url);
    }
}
