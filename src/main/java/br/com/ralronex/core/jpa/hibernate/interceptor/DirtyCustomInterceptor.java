package br.com.ralronex.core.jpa.hibernate.interceptor;

import java.io.Serializable;
import java.util.Objects;
import java.util.stream.IntStream;

import org.hibernate.EmptyInterceptor;
import org.hibernate.type.Type;

/**
 * Dirty check que considera null e "" iguais, pois o Oracle grava "" como NULL.
 */
public class DirtyCustomInterceptor extends EmptyInterceptor {

    @Override
    public int[] findDirty(Object entity, Serializable id, Object[] currentState, Object[] previousState,
                           String[] propertyNames, Type[] types) {
        // Sem estado anterior o Hibernate decide.
        if (previousState == null) {
            return null;
        }
        return IntStream.range(0, currentState.length)
            .filter(i -> !Objects.deepEquals(emptyAsNull(currentState[i]), emptyAsNull(previousState[i])))
            .toArray();
    }

    private static Object emptyAsNull(Object value) {
        return "".equals(value) ? null : value;
    }
}
