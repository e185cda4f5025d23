/*
 * Stand-in of the host platform's entity metadata: the field names of each entity, read from the
 * schema resource imc-schema.json (an object of entity name to field list).
 */
package kd.bos.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Scanner;

public class EntityMetadataCache {

    private static final JSONObject SCHEMA = JSON.parseObject(new Scanner(
            EntityMetadataCache.class.getResourceAsStream("/imc-schema.json"), "UTF-8").useDelimiter("\\A").next());

    public static List<String> getFieldNames(String entityName) {
        return SCHEMA.getJSONArray(entityName).toJavaList(String.class);
    }
}
