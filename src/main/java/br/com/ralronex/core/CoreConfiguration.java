package br.com.ralronex.core;

import br.com.ralronex.core.client.ClientConfiguration;
import br.com.ralronex.core.config.DBConfigConfiguration;
import br.com.ralronex.core.config.RalronexProperties;
import br.com.ralronex.core.config.HibernateConfiguration;
import br.com.ralronex.core.config.ValidationConfiguration;
import br.com.ralronex.core.config.WebConfiguration;
import br.com.ralronex.core.config.WebConfigurer;
import br.com.ralronex.core.resource.support.InfoAppContributor;
import br.com.ralronex.core.security.PasswordEncoderConfiguration;
import br.com.ralronex.core.security.SecurityConfiguration;
import br.com.ralronex.core.security.UserDetailsServiceConfiguration;
import br.com.ralronex.multitenant.EnableMultiTenant;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Entry point for the core module. It imports the database, validation, security and web
 * configuration, binds RalronexProperties, turns on multi-tenancy and scans br.com.ralronex.core for
 * more components.
 */
@Configuration
@Import({
	// Database
	DBConfigConfiguration.class,
	HibernateConfiguration.class,
	
	ValidationConfiguration.class,

	// Security
	SecurityConfiguration.class,
	PasswordEncoderConfiguration.class,
	WebConfigurer.class,
	UserDetailsServiceConfiguration.class,
	ClientConfiguration.class,
	
	InfoAppContributor.class,
	
	WebConfiguration.class
})
@EnableConfigurationProperties({RalronexProperties.class})
@EnableMultiTenant
@ComponentScan(value = "br.com.ralronex.core")
public class CoreConfiguration {
	
	
}
