// Stand-in for the maker's multi-tenancy module, which is not part of this project.
package br.com.ralronex.multitenant.config;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties("multitenant")
public class MultiTenantProperties {

    private boolean enabled;
}
