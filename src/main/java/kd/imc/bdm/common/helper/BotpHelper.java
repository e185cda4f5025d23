/*
 * Bill conversion settings, read from the stored bdm_setting records.
 */
package kd.imc.bdm.common.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BotpHelper {

    /** 强制匹配商品：设置值为 "1" 时开启，未设置时关闭 */
    public static boolean isForceGoodsMatch() {
        DynamicObject setting = BusinessDataServiceHelper.loadSingle("bdm_setting", "value",
                new QFilter("number", "=", "forcegoodsmatch").toArray());
        return setting != null && "1".equals(setting.getString("value"));
    }
}
