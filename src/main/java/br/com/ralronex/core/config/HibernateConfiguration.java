/*
 * Wires the core Hibernate customizations into JPA setup. The coreCustomEMFactoryBuilderProps bean
 * pairs the naming strategy with the validator factory. When multitenant.enabled is false or
 * missing, entityManagerFactoryBuilder copies Spring Boot's JPA properties into a new map, lets
 * that bean write its settings on top, and builds the builder from the result. getConverterClasses
 * supplies the converter list that the customization step puts into the map.
 */
package br.com.ralronex.core.config;

import br.com.ralronex.core.jpa.hibernate.naming.RalronexNamingStrategy;
import br.com.ralronex.multitenant.config.MultiTenantProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Converter;
import javax.validation.ValidatorFactory;

import lombok.SneakyThrows;
import lombok.extern.java.Log;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.orm.jpa.JpaProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.orm.jpa.EntityManagerFactoryBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.orm.jpa.JpaVendorAdapter;
import org.springframework.orm.jpa.persistenceunit.PersistenceUnitManager;

/**
 * Configuração para adicionar a implementação do multitenancy
 * ralronex.
 *
 */
@Configuration
@EnableConfigurationProperties({MultiTenantProperties.class})
@ComponentScan(
    basePackages = {
    "br.com.ralronex.core.jpa"}

)
@Log
public class HibernateConfiguration {

    /**
     * Adiciona customizações do hibernate.
     */
    @Bean
    public CoreCustomEMFactoryBuilderProps coreCustomEMFactoryBuilderProps(
                                                              RalronexNamingStrategy namingStrategy,
                                                              ValidatorFactory validatorFactory) {
        return new CoreCustomEMFactoryBuilderProps(namingStrategy, validatorFactory);
    }

    // Created only when multitenant.enabled is false or absent; any other value, such as true,
    // skips this bean.
    @Bean
    @ConditionalOnProperty(name = "multitenant.enabled", havingValue ="false", matchIfMissing = true)
    public EntityManagerFactoryBuilder entityManagerFactoryBuilder(JpaVendorAdapter jpaVendorAdapter,
                                                                   ObjectProvider<PersistenceUnitManager> persistenceUnitManager,
                                                                   JpaProperties properties,
                                                                   CoreCustomEMFactoryBuilderProps customProps) {
        log.info("Init hibernate mulitenancy false");

        // A fresh map leaves JpaProperties unchanged. The custom settings go in after the copy, so
        // a key such as hibernate.physical_naming_strategy set in spring.jpa.properties is
        // replaced by the core value.
        Map<String, Object> props = new HashMap<>();
        props.putAll(properties.getProperties());

        customProps.customize(props);

        // getIfAvailable gives null when no PersistenceUnitManager bean exists, and that null is
        // passed on to the builder.
        return new EntityManagerFactoryBuilder(jpaVendorAdapter, props,
            persistenceUnitManager.getIfAvailable());
    }

    // Scans br.com.ralronex.core.converter for classes annotated with @Converter. @SneakyThrows
    // rethrows a ClassNotFoundException unchecked.
    @SneakyThrows
    public static List<Class> getConverterClasses() {
        // Passing false turns off the default @Component filters, so only the @Converter include
        // filter picks candidates.
        ClassPathScanningCandidateComponentProvider scanner =
            new ClassPathScanningCandidateComponentProvider(false);
        scanner.addIncludeFilter(new AnnotationTypeFilter(Converter.class));
        // Subpackages are scanned too, and the classpath is scanned again on every call.
        Set<BeanDefinition> converters = scanner.findCandidateComponents("br.com.ralronex.core.converter");

        List<Class> classes = new ArrayList<>();
        for (BeanDefinition beanDefinition : converters) {
            log.info("Register Converters: {}" +beanDefinition.getBeanClassName());
            // Class.forName loads and initializes each found class. The list order follows the
            // iteration order of the scanned set.
            classes.add(Class.forName(beanDefinition.getBeanClassName()));
        }

        return classes;
    }

}
