/*
 * Stand-in of the host platform's data record: one record of a named entity, kept as a field map.
 * A dotted name such as "materialtype.number" reads a field of a nested record, and a missing
 * decimal reads as zero.
 */
package kd.bos.dataentity.entity;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicObject {

    private final String entityName;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot < 0) {
            return values.get(name);
        }
        Object parent = values.get(name.substring(0, dot));
        return parent instanceof DynamicObject ? ((DynamicObject) parent).get(name.substring(dot + 1)) : null;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : value.toString();
    }

    public BigDecimal getBigDecimal(String name) {
        Object value = get(name);
        return value == null || value.toString().isEmpty() ? BigDecimal.ZERO : new BigDecimal(value.toString());
    }

    public Object getPkValue() {
        return values.get("id");
    }

    /** A nested JSON object becomes a nested record of the entity named by its key. */
    public static DynamicObject fromJson(String entityName, Map<String, Object> json) {
        DynamicObject record = new DynamicObject(entityName);
        json.forEach((key, value) -> record.set(key, value instanceof Map
                ? fromJson(key, (Map<String, Object>) value) : value));
        return record;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject(true);
        values.forEach((key, value) -> json.put(key, value instanceof DynamicObject
                ? ((DynamicObject) value).toJson() : value));
        return json;
    }

    @Override
    public String toString() {
        return toJson().toJSONString();
    }
}
