/*
 * Takes the lqpt issue result of one async issuing record; once finished, it is saved on that
 * record and the order's sim_vatinvoice.
 */
package kd.imc.sim.async;

import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.lqpt.service.ElectInvoiceUploadService;
import kd.imc.bdm.lqpt.service.InvoiceNoService;

/**
 * This handler saves both records itself, one save per record, whereas RpaAsyncIssueHandlerImpl
 * leaves saving to its caller.
 */
public class LqAsyncIssueHandlerImpl {

    /**
     * @return true 开票已完成（成功或失败），false 仍在开票中或查询失败
     */
    public boolean handleOneLqptInvoice(ElectInvoiceUploadService uploadService, InvoiceNoService invoiceNoService,
                                        DynamicObject asyncIssue) {
        // The record's salertaxno and orderno are the query keys.
        JSONObject result = uploadService.queryIssueResult(asyncIssue.getString("salertaxno"), asyncIssue.getString("orderno"));
        // Null covers a failed gateway call; any status other than exactly "issuing", such as
        // "issued", counts as finished.
        if (result == null || "issuing".equals(result.getString("status"))) {
            return false;
        }
        asyncIssue.set("issuestatus", result.getString("status"));
        asyncIssue.set("invoicecode", result.getString("invoiceCode"));
        asyncIssue.set("invoiceno", result.getString("invoiceNo"));
        // The async record is saved before the invoice is updated, so it already holds the final
        // status if the invoice update throws.
        ImcSaveServiceHelper.save(Collections.singletonList(asyncIssue));
        // Only the code and number go onto the invoice; its issue status is left alone, unlike in
        // the rpa handler.
        invoiceNoService.updateInvoiceNo(asyncIssue.getString("orderno"), result.getString("invoiceCode"),
                result.getString("invoiceNo"));
        return true;
    }
}
