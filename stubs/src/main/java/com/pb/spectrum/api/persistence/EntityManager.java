// Stand-in for the platform's entity store: an in-memory store of registered entity classes. An entity's key is
// its attribute named after the class ("suggestionId" for Suggestion), given a new UUID when it is persisted.
package com.pb.spectrum.api.persistence;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.pb.spectrum.api.persistence.query.StatementBuilder;

import java.beans.Introspector;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class EntityManager {
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final Map<Class<?>, List<Object>> rows = new ConcurrentHashMap<>();

    public void registerEntity(Class<?> type) {
        rows.putIfAbsent(type, new ArrayList<>());
    }

    public Object persist(Object entity) {
        String key = key(entity.getClass());
        if (read(entity, key) == null) {
            write(entity, key, UUID.randomUUID().toString());
        }
        rows(entity.getClass()).add(entity);
        return entity;
    }

    public StatementBuilder createStatementBuilder() {
        return new StatementBuilder();
    }

    /**
     * Sets the attribute on every row that matches; JSON text given for an attribute that is not a string is read
     * into the attribute's type.
     */
    public void update(Update update) {
        for (Object row : rows(update.type)) {
            if (Objects.equals(read(row, update.condition.getKey()), update.condition.getValue())) {
                write(row, update.attribute, update.value);
            }
        }
    }

    public Object find(Class<?> type, Object id) {
        String key = key(type);
        return rows(type).stream().filter(row -> id.equals(read(row, key))).findFirst().orElse(null);
    }

    private List<Object> rows(Class<?> type) {
        List<Object> list = rows.get(type);
        if (list == null) {
            throw new IllegalArgumentException("Not a registered entity: " + type.getName());
        }
        return list;
    }

    private static String key(Class<?> type) {
        return Introspector.decapitalize(type.getSimpleName()) + "Id";
    }

    private static Object read(Object row, String attribute) {
        try {
            return field(row, attribute).get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static void write(Object row, String attribute, Object value) {
        try {
            Field field = field(row, attribute);
            if (field.getType() != String.class && value instanceof String) {
                value = MAPPER.readValue((String) value, field.getType());
            }
            field.set(row, value);
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Field field(Object row, String attribute) throws NoSuchFieldException {
        Field field = row.getClass().getDeclaredField(attribute);
        field.setAccessible(true);
        return field;
    }
}
