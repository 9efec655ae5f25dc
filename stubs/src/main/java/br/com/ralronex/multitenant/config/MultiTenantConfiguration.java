// Stand-in for the maker's multi-tenancy module, which is not part of this project: it only makes
// the EntityManagerFactoryBuilder with the customizations applied. Tenant routing is not rebuilt.
package br.com.ralronex.multitenant.config;

import br.com.ralronex.multitenant.custom.CustomizeEntityManagerFactoryBuilderProps;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.orm.jpa.JpaProperties;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.jpa.JpaVendorAdapter;
import org.springframework.orm.jpa.persistenceunit.PersistenceUnitManager;

@Configuration
public class MultiTenantConfiguration {

    @Bean
    @ConditionalOnProperty(name = "multitenant.enabled", havingValue = "true")
    public EntityManagerFactoryBuilder multiTenantEntityManagerFactoryBuilder(
        JpaVendorAdapter jpaVendorAdapter, ObjectProvider<PersistenceUnitManager> persistenceUnitManager,
        JpaProperties properties, List<CustomizeEntityManagerFactoryBuilderProps> customizers) {
        Map<String, Object> props = new HashMap<>(properties.getProperties());
        customizers.forEach(customizer -> customizer.customize(props));
        return new EntityManagerFactoryBuilder(jpaVendorAdapter, props, persistenceUnitManager.getIfAvailable());
    }
}
