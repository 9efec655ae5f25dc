/*
 * Resolves placeholders in the physical names Hibernate derives, while the inherited JPA-compliant
 * rules build the logical names. Spring sets the value resolver after construction. Hibernate
 * calls the toPhysical methods while it builds its metadata, so the resolver has to be in place
 * before then.
 */
package br.com.ralronex.core.jpa.hibernate.naming;

import org.hibernate.boot.model.naming.Identifier;
import org.hibernate.boot.model.naming.ImplicitNamingStrategyJpaCompliantImpl;
import org.hibernate.boot.model.naming.PhysicalNamingStrategy;
import org.hibernate.engine.jdbc.env.spi.JdbcEnvironment;
import org.springframework.context.EmbeddedValueResolverAware;
import org.springframework.stereotype.Component;
import org.springframework.util.StringValueResolver;

/**
 * Both Hibernate naming strategies in one instance. Physical names that hold ${...} are resolved
 * with the published properties, so @Table(schema = "${db.unico.schema}") maps to the schema of
 * unico; other names pass unchanged.
 */
@Component
public class RalronexNamingStrategy extends ImplicitNamingStrategyJpaCompliantImpl
    implements PhysicalNamingStrategy, EmbeddedValueResolverAware {

    /**
     * Assigned by Spring through setEmbeddedValueResolver. Only names that contain ${ use it.
     */
    private StringValueResolver resolver;

    @Override
    public void setEmbeddedValueResolver(StringValueResolver resolver) {
        this.resolver = resolver;
    }

    private Identifier resolve(Identifier name) {
        // A null name (no catalog or schema given) and a plain name come back as the same
        // Identifier, so the resolver is not touched for them.
        if (name == null || !name.getText().contains("${")) {
            return name;
        }
        // The whole text is resolved, so "${db.unico.schema}" becomes the value published for
        // unico. That is h2_unico in the example runs. The quoting of the original name is kept.
        return Identifier.toIdentifier(resolver.resolveStringValue(name.getText()), name.isQuoted());
    }

    /**
     * Catalog, schema, table, sequence and column names all go through the same resolve, so a
     * placeholder works in any of them.
     */
    @Override
    public Identifier toPhysicalCatalogName(Identifier name, JdbcEnvironment jdbcEnvironment) {
        return resolve(name);
    }

    @Override
    public Identifier toPhysicalSchemaName(Identifier name, JdbcEnvironment jdbcEnvironment) {
        return resolve(name);
    }

    @Override
    public Identifier toPhysicalTableName(Identifier name, JdbcEnvironment jdbcEnvironment) {
        return resolve(name);
    }

    @Override
    public Identifier toPhysicalSequenceName(Identifier name, JdbcEnvironment jdbcEnvironment) {
        return resolve(name);
    }

    @Override
    public Identifier toPhysicalColumnName(Identifier name, JdbcEnvironment jdbcEnvironment) {
        return resolve(name);
    }
}
