// Stand-in for the platform's entity store: named relationships from a source object to entities, kept in memory.
package com.pb.spectrum.api.persistence;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class RelationshipManager {
    private final List<Object[]> relations = new CopyOnWriteArrayList<>();

    public interface Related<T> {
        List<T> asList();
    }

    public void relate(Object source, String name, Object target) {
        relations.add(new Object[]{source, name, target});
    }

    public <T> Related<T> findRelated(Object source, String name, Class<T> type) {
        List<T> related = relations.stream()
                .filter(relation -> relation[0] == source && name.equals(relation[1]) && type.isInstance(relation[2]))
                .map(relation -> type.cast(relation[2]))
                .collect(Collectors.toCollection(ArrayList::new));
        return () -> related;
    }
}
