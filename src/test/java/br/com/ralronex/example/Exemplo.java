/*
 * Entity for the core's JPA tests. Its schema is a placeholder that RalronexNamingStrategy
 * resolves, h2_unico in the example runs.
 */
package br.com.ralronex.example;

import br.com.ralronex.core.converter.CodigoConverter.Codigo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Version;
import javax.validation.constraints.NotBlank;

import lombok.Data;

/**
 * Entity of the tests, in the schema published for unico.
 */
@Data
@Entity
@Table(name = "EXEMPLO", schema = "${db.unico.schema}")
public class Exemplo {
    @Id
    @GeneratedValue
    private Long id;
    /**
     * 0 after the insert, and one more for each update Hibernate flushes. The tests read it to
     * tell whether an update ran.
     */
    @Version
    private Integer versao;
    @NotBlank
    private String nome;
    /**
     * Nullable text. A change from null to "" is not counted as dirty.
     */
    private String descricao;
    private Codigo codigo;
}
