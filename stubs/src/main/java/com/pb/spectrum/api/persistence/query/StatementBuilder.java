// Stand-in for the platform's entity store: builds update statements.
package com.pb.spectrum.api.persistence.query;

import com.pb.spectrum.api.persistence.Update;

import java.util.AbstractMap;
import java.util.Map;

public class StatementBuilder {
    public Update update(Class<?> type) {
        return new Update(type);
    }

    public static Map.Entry<String, Object> eq(String attribute, Object value) {
        return new AbstractMap.SimpleEntry<>(attribute, value);
    }
}
