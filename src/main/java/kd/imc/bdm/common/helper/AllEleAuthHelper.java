/*
 * Fully electronic invoice authorisation of sellers, read from the stored bdm_enterprise records.
 */
package kd.imc.bdm.common.helper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * The invoice type is checked before the store is touched, so non-paper types never cause a load.
 */
public class AllEleAuthHelper {

    /** 纸质发票类型：税局类型代码 004、007 */
    private static final List<String> PAPER_INVOICE_TYPES = Arrays.asList("004", "007");

    /**
     * @return 销方已开通全电且发票为纸质类型时为 true
     */
    public static boolean elePaperSetValue(String sellerTaxNo, String invoiceType) {
        // A null invoice type is not in the list either and also returns false here.
        if (!PAPER_INVOICE_TYPES.contains(invoiceType)) {
            return false;
        }
        DynamicObject enterprise = BusinessDataServiceHelper.loadSingle("bdm_enterprise", "alleinvoice",
                new QFilter("taxno", "=", sellerTaxNo).toArray());
        // A seller with no bdm_enterprise record counts as not enabled, and only the exact text
        // "1" enables it, so "true" or " 1" do not.
        return enterprise != null && "1".equals(enterprise.getString("alleinvoice"));
    }
}
