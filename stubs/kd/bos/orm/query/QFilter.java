/*
 * Stand-in of the host platform's query filter: equality conditions joined by "and", the only
 * kind that the code builds. Values are compared as text, so 1 and 1L match.
 */
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final List<Object[]> conditions = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        and(property, cp, value);
    }

    public QFilter and(String property, String cp, Object value) {
        conditions.add(new Object[]{property, value});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public boolean test(DynamicObject record) {
        for (Object[] condition : conditions) {
            if (!Objects.equals(Objects.toString(record.get((String) condition[0]), null),
                    Objects.toString(condition[1], null))) {
                return false;
            }
        }
        return true;
    }
}
