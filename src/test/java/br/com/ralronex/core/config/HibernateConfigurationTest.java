/*
 * Boots the example application and checks the JPA setup the core applies to Exemplo. The table
 * lands in the schema published for unico, and CodigoConverter writes the codigo column. A null
 * changed to "" causes no update, and Hibernate gets the shared validator factory. A second
 * context with multitenant.enabled checks that the multi-tenant builder also gets the interceptor.
 * Each step runs in its own EntityManager and transaction.
 */
package br.com.ralronex.core.config;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import br.com.ralronex.core.converter.CodigoConverter.Codigo;
import br.com.ralronex.core.jpa.hibernate.interceptor.DirtyCustomInterceptor;
import br.com.ralronex.example.ExampleApplication;
import br.com.ralronex.example.Exemplo;

import java.util.function.Function;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.validation.ConstraintViolationException;
import javax.validation.ValidatorFactory;

import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ConfigurableApplicationContext;

@SpringBootTest(classes = ExampleApplication.class)
class HibernateConfigurationTest {

    @Autowired
    EntityManagerFactory entityManagerFactory;

    @Autowired
    ValidatorFactory validatorFactory;

    /**
     * Opens a new EntityManager per call, so each step reads from the database instead of a shared
     * persistence context. If work throws, the commit is skipped, but finally still closes the
     * EntityManager.
     */
    private <T> T inTransaction(Function<EntityManager, T> work) {
        EntityManager entityManager = entityManagerFactory.createEntityManager();
        try {
            entityManager.getTransaction().begin();
            T result = work.apply(entityManager);
            // The commit flushes pending changes, so a version read from the returned entity
            // reflects any update this transaction made.
            entityManager.getTransaction().commit();
            return result;
        } finally {
            entityManager.close();
        }
    }

    @Test
    void entityUsesThePublishedSchemaTheConverterAndTheInterceptor() {
        Exemplo exemplo = new Exemplo();
        exemplo.setNome("um");
        exemplo.setCodigo(new Codigo("7"));
        Long id = inTransaction(entityManager -> {
            entityManager.persist(exemplo);
            return exemplo.getId();
        });

        // Native SQL bypasses the converter and the naming strategy. It shows the raw column holds
        // "COD-7" in h2_unico, the value of ${db.unico.schema}.
        Object codigo = inTransaction(entityManager -> entityManager
            .createNativeQuery("select codigo from h2_unico.EXEMPLO where id = ?1")
            .setParameter(1, id).getSingleResult());
        assertThat(codigo).isEqualTo("COD-7");

        // null -> "" não é alteração: sem update, a versão fica 0.
        assertThat(inTransaction(entityManager -> {
            Exemplo found = entityManager.find(Exemplo.class, id);
            // Descricao was never set, so its previous state is null. The interceptor counts "" as
            // equal to it, nothing is dirty, and no update runs.
            found.setDescricao("");
            return found;
        }).getVersao()).isZero();
        assertThat(inTransaction(entityManager -> {
            Exemplo found = entityManager.find(Exemplo.class, id);
            // A real change to nome is dirty, so the update raises versao from 0 to 1.
            found.setNome("dois");
            return found;
        }).getVersao()).isEqualTo(1);
    }

    @Test
    void interceptorLeavesEntitiesWithoutPreviousStateToHibernate() {
        // A null previousState returns null, which leaves the dirty check to Hibernate. Types can
        // be null because findDirty never reads it.
        assertThat(new DirtyCustomInterceptor().findDirty(new Exemplo(), 1L, new Object[] {"um"}, null,
            new String[] {"nome"}, null)).isNull();
    }

    @Test
    void invalidEntityIsRejectedOnPersistByTheSharedValidator() {
        // The validator factory bean is the object JPA receives under
        // javax.persistence.validation.factory.
        assertThat(entityManagerFactory.getProperties())
            .containsEntry("javax.persistence.validation.factory", validatorFactory);
        // An Exemplo without nome breaks @NotBlank. The violation can surface at persist or at
        // commit, so the test asserts only the root cause.
        assertThatThrownBy(() -> inTransaction(entityManager -> {
            entityManager.persist(new Exemplo());
            return null;
        })).hasRootCauseInstanceOf(ConstraintViolationException.class);
    }

    @Test
    void multiTenantBuilderGetsTheCoreCustomizations() {
        // multitenant.enabled=true activates the multi-tenant EntityManagerFactoryBuilder. Finding
        // the interceptor in its session factory shows the core's customizations reached that
        // builder too.
        try (ConfigurableApplicationContext context = new SpringApplicationBuilder(ExampleApplication.class)
            .run("--multitenant.enabled=true", "--server.port=0")) {
            assertThat(context.getBean(EntityManagerFactory.class).unwrap(SessionFactoryImplementor.class)
                .getSessionFactoryOptions().getInterceptor()).isInstanceOf(DirtyCustomInterceptor.class);
        }
    }
}
