// Stand-in for the maker's multi-tenancy module, which is not part of this project.
package br.com.ralronex.multitenant;

import br.com.ralronex.multitenant.config.MultiTenantConfiguration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Import(MultiTenantConfiguration.class)
public @interface EnableMultiTenant {
}
