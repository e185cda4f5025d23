/*
 * Stand-in of the host platform's save service, over the store of BusinessDataServiceHelper: a
 * new record gets the next id, and a record replaces the stored one of the same id.
 */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        synchronized (BusinessDataServiceHelper.class) {
            for (DynamicObject record : dataEntities) {
                List<DynamicObject> records = BusinessDataServiceHelper.read(record.getEntityName());
                if (record.getPkValue() == null) {
                    long maxId = 0;
                    for (DynamicObject stored : records) {
                        maxId = Math.max(maxId, Long.parseLong(stored.getPkValue().toString()));
                    }
                    record.set("id", maxId + 1);
                } else {
                    records.removeIf(stored -> record.getPkValue().toString().equals(String.valueOf(stored.getPkValue())));
                }
                records.add(record);
                BusinessDataServiceHelper.write(record.getEntityName(), records);
            }
        }
    }
}
