/*
 * Puts the core's Hibernate settings into a JPA property map. One naming strategy object serves as
 * both the physical and the implicit strategy. Converter classes come from the classpath scan in
 * HibernateConfiguration, the interceptor is named by its class, and the validator factory is
 * handed to bean validation. Any existing entries under these keys are overwritten.
 */
package br.com.ralronex.core.config;

import br.com.ralronex.core.jpa.hibernate.interceptor.DirtyCustomInterceptor;
import br.com.ralronex.core.jpa.hibernate.naming.RalronexNamingStrategy;
import br.com.ralronex.multitenant.custom.CustomizeEntityManagerFactoryBuilderProps;

import java.util.Map;

import javax.validation.ValidatorFactory;

public class CoreCustomEMFactoryBuilderProps implements CustomizeEntityManagerFactoryBuilderProps {


    private final RalronexNamingStrategy namingStrategy;
    private final ValidatorFactory validatorFactory;

    public CoreCustomEMFactoryBuilderProps(RalronexNamingStrategy namingStrategy,
                                           ValidatorFactory validatorFactory) {
        this.namingStrategy = namingStrategy;
        this.validatorFactory = validatorFactory;
    }
    @Override
    public void customize(Map<String, Object> props) {

        props.put("hibernate.physical_naming_strategy", namingStrategy);
        props.put("hibernate.implicit_naming_strategy", namingStrategy);
        // The classpath is scanned again on every customize call.
        props.put("hibernate.ejb.loaded.classes", HibernateConfiguration.getConverterClasses());
        props.put("hibernate.ejb.interceptor", DirtyCustomInterceptor.class.getName());

        props.put("javax.persistence.validation.factory", validatorFactory);
    }
}
