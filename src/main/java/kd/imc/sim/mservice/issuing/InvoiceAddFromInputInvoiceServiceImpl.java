/*
 * Adds an invoice from the given JSON by delegating to InvoiceAddServiceImpl and returns its
 * result unchanged.
 */
package kd.imc.sim.mservice.issuing;

import com.alibaba.fastjson.JSONObject;

import kd.imc.sim.common.service.InvoiceAddServiceImpl;

public class InvoiceAddFromInputInvoiceServiceImpl {

    public String addInvoice(JSONObject inputJson) {
        return new InvoiceAddServiceImpl().addInvoice(inputJson);
    }
}
