// Stand-in for the platform's entity store: an update of one attribute of the rows that match a condition.
package com.pb.spectrum.api.persistence;

import java.util.Map;

public class Update {
    final Class<?> type;
    String attribute;
    Object value;
    Map.Entry<String, Object> condition;

    public Update(Class<?> type) {
        this.type = type;
    }

    public Update set(String attribute, Object value) {
        this.attribute = attribute;
        this.value = value;
        return this;
    }

    public Update where(Map.Entry<String, Object> condition) {
        this.condition = condition;
        return this;
    }
}
