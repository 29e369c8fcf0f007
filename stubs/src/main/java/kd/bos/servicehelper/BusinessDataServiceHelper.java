// Stand-in for the host platform's BusinessDataServiceHelper: reads the in-memory store in place of the database.
// The fields strings are ignored: every field comes back.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    /** Saved records per entity name, keyed by their id as text. */
    private static final Map<String, Map<String, DynamicObject>> STORE = new LinkedHashMap<>();

    /** Not the host's: what SaveServiceHelper writes through; the same id replaces a record. */
    public static void store(DynamicObject record) {
        STORE.computeIfAbsent(record.getEntityName(), key -> new LinkedHashMap<>()).put(record.getPkValue().toString(), record);
    }

    /** Not the host's: empties the store, as a fresh database, for the tests. */
    public static void clearStore() {
        STORE.clear();
    }

    public static DynamicObject newDynamicObject(String entityName) {
        return new DynamicObject(entityName);
    }

    public static DynamicObject[] load(String entityName, String fields, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : records(entityName).values()) {
            boolean all = true;
            for (QFilter filter : filters) {
                all &= filter.test(record);
            }
            if (all) {
                found.add(record);
            }
        }
        return found.toArray(new DynamicObject[0]);
    }

    public static DynamicObject loadSingle(String entityName, String fields, QFilter[] filters) {
        DynamicObject[] found = load(entityName, fields, filters);
        return found.length == 0 ? null : found[0];
    }

    public static DynamicObject loadSingle(Object pk, String entityName, String fields) {
        return records(entityName).get(pk.toString());
    }

    private static Map<String, DynamicObject> records(String entityName) {
        return STORE.getOrDefault(entityName, Collections.emptyMap());
    }
}
