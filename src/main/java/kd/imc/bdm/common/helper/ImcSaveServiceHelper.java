/*
 * Saves records through the host's save service.
 */
package kd.imc.bdm.common.helper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.SaveServiceHelper;

public class ImcSaveServiceHelper {

    public static void save(List<DynamicObject> dataEntities) {
        // Copies the list into an array for the host's save service; the list itself is not
        // changed.
        SaveServiceHelper.save(dataEntities.toArray(new DynamicObject[0]));
    }
}
