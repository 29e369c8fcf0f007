// Stand-in for the host platform's QFilter: conditions joined by and, tested against records of the in-memory store.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public class QFilter {
    private static final class Condition {
        final String property;
        final boolean equal;
        final Object value;

        Condition(String property, String cp, Object value) {
            this.property = property;
            this.equal = "=".equals(cp);
            this.value = value;
        }
    }

    private final List<Condition> conditions = new ArrayList<>();

    /** cp is "=" or "!=". */
    public QFilter(String property, String cp, Object value) {
        conditions.add(new Condition(property, cp, value));
    }

    public QFilter and(QFilter other) {
        conditions.addAll(other.conditions);
        return this;
    }

    /**
     * A property "coll.field" names a field of the entry rows of collection coll. As in an SQL join, all
     * conditions on one collection must hold on one and the same row.
     */
    public boolean test(DynamicObject record) {
        Map<String, List<Condition>> byCollection = new LinkedHashMap<>();
        for (Condition condition : conditions) {
            int dot = condition.property.indexOf('.');
            String collection = dot > 0 ? condition.property.substring(0, dot) : null;
            if (collection != null && record.get(collection) instanceof DynamicObjectCollection) {
                byCollection.computeIfAbsent(collection, key -> new ArrayList<>()).add(condition);
            } else if (!holds(record, condition.property, condition)) {
                return false;
            }
        }
        for (Map.Entry<String, List<Condition>> collection : byCollection.entrySet()) {
            if (!anyRowHoldsAll(record.getDynamicObjectCollection(collection.getKey()), collection.getValue())) {
                return false;
            }
        }
        return true;
    }

    private static boolean anyRowHoldsAll(DynamicObjectCollection rows, List<Condition> rowConditions) {
        for (DynamicObject row : rows) {
            boolean all = true;
            for (Condition condition : rowConditions) {
                all &= holds(row, condition.property.substring(condition.property.indexOf('.') + 1), condition);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Values compare as text, so an id given as a Long matches one saved as a String. */
    private static boolean holds(DynamicObject record, String field, Condition condition) {
        Object actual = "id".equals(field) ? record.getPkValue() : record.get(field);
        return condition.equal == Objects.equals(Objects.toString(actual, null), Objects.toString(condition.value, null));
    }
}
