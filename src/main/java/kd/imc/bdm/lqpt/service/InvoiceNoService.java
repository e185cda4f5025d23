/*
 * Writes an issued invoice's code and number onto the order's sim_vatinvoice.
 */
package kd.imc.bdm.lqpt.service;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.util.PropertieUtil;

public class InvoiceNoService {

    /**
     * Loads every field the entity metadata lists, then saves the record with only the code and
     * the number changed.
     */
    public void updateInvoiceNo(String orderNo, String invoiceCode, String invoiceNo) {
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice"),
                new QFilter("orderno", "=", orderNo).toArray());
        // When no invoice carries the order number, nothing is saved and the caller is not told.
        if (invoice != null) {
            invoice.set("invoicecode", invoiceCode);
            invoice.set("invoiceno", invoiceNo);
            ImcSaveServiceHelper.save(Collections.singletonList(invoice));
        }
    }
}
