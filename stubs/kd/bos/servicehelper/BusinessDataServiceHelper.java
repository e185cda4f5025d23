/*
 * Stand-in of the host platform's data service: a store of one JSON file (an array of records)
 * per entity in the folder that the system property imc.data.dir names.
 */
package kd.bos.servicehelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    /** The first record that every filter accepts, with its id and the listed fields; null when none. */
    public static DynamicObject loadSingle(String entityName, String selectProperties, QFilter[] filters) {
        for (DynamicObject record : read(entityName)) {
            boolean matched = true;
            for (QFilter filter : filters) {
                matched &= filter.test(record);
            }
            if (matched) {
                DynamicObject result = new DynamicObject(entityName);
                result.set("id", record.getPkValue());
                for (String field : selectProperties.split(",")) {
                    result.set(field.trim(), record.get(field.trim()));
                }
                return result;
            }
        }
        return null;
    }

    static synchronized List<DynamicObject> read(String entityName) {
        List<DynamicObject> records = new ArrayList<>();
        File file = file(entityName);
        if (file.exists()) {
            try {
                JSONArray rows = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                for (int i = 0; i < rows.size(); i++) {
                    records.add(DynamicObject.fromJson(entityName, rows.getJSONObject(i)));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return records;
    }

    static synchronized void write(String entityName, List<DynamicObject> records) {
        JSONArray rows = new JSONArray();
        records.forEach(record -> rows.add(record.toJson()));
        File file = file(entityName);
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), rows.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static File file(String entityName) {
        return new File(System.getProperty("imc.data.dir"), entityName + ".json");
    }
}
