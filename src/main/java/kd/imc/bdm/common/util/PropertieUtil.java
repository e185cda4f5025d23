/*
 * Field lists of entities, from their metadata.
 */
package kd.imc.bdm.common.util;

import kd.bos.entity.EntityMetadataCache;

public class PropertieUtil {

    public static String getAllPropertiesSplitByComma(String entityName) {
        return String.join(",", EntityMetadataCache.getFieldNames(entityName));
    }
}
