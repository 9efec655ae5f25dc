// Stand-in for the maker's multi-tenancy module, which is not part of this project.
package br.com.ralronex.multitenant.custom;

import java.util.Map;

/**
 * Adds or replaces entries of the property map that the EntityManagerFactoryBuilder is made with.
 */
public interface CustomizeEntityManagerFactoryBuilderProps {

    void customize(Map<String, Object> props);
}
