/*
 * Maps Codigo to a prefixed text column and back. autoApply makes JPA use it for every Codigo
 * attribute, such as Exemplo.codigo, without @Convert.
 */
package br.com.ralronex.core.converter;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

/**
 * Test converter, found by HibernateConfiguration.getConverterClasses: stores a Codigo as "COD-<valor>".
 */
@Converter(autoApply = true)
public class CodigoConverter implements AttributeConverter<CodigoConverter.Codigo, String> {

    public record Codigo(String valor) {
    }

    @Override
    public String convertToDatabaseColumn(Codigo codigo) {
        // Null stays null in both directions.
        return codigo == null ? null : "COD-" + codigo.valor();
    }

    @Override
    public Codigo convertToEntityAttribute(String column) {
        // Drops the first four characters, the length of "COD-", so "COD-7" gives Codigo("7").
        return column == null ? null : new Codigo(column.substring(4));
    }
}
