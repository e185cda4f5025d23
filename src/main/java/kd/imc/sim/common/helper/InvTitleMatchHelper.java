/*
 * Matches a buyer against the personal invoice titles (sim_person_title) of an org.
 */
package kd.imc.sim.common.helper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class InvTitleMatchHelper {

    /**
     * @return 个人抬头的 name 与 idcode，未找到时为 null
     */
    public static Map<String, String> matchBuyerPersonInfo(long orgId, String buyerName) {
        QFilter filter = new QFilter("org", "=", orgId);
        filter.and("name", "=", buyerName);
        DynamicObject title = BusinessDataServiceHelper.loadSingle("sim_person_title", "name,idcode", filter.toArray());
        if (title == null) {
            return null;
        }
        Map<String, String> buyerInfo = new HashMap<>(4);
        buyerInfo.put("name", title.getString("name"));
        buyerInfo.put("idcode", title.getString("idcode"));
        return buyerInfo;
    }
}
