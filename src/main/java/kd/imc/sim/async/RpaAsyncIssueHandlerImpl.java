/*
 * Asks the message gateway for the rpa issue result of one async issuing record; once finished,
 * the result goes onto that record and the order's sim_vatinvoice, which the caller saves.
 */
package kd.imc.sim.async;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.send.MessageSendService;
import kd.imc.bdm.common.util.PropertieUtil;
import kd.imc.bdm.common.util.UUID;

/**
 * Builds and sends the gateway query itself with msgType QueryRpaIssueResult, instead of going
 * through ElectInvoiceUploadService.
 */
public class RpaAsyncIssueHandlerImpl {

    /**
     * @return true 开票已完成（成功或失败），false 仍在开票中或查询失败
     */
    public boolean handleOneInvoice(List<DynamicObject> updateList, DynamicObject asyncIssue) {
        MsgRequest msgReq = new MsgRequest();
        msgReq.setMsgId(UUID.next());
        msgReq.setMsgType("QueryRpaIssueResult");
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("taxNo", asyncIssue.getString("salertaxno"));
        requestMap.put("orderNo", asyncIssue.getString("orderno"));
        msgReq.setReqData(requestMap);
        MsgResponse msgResponse = MessageSendService.send(msgReq);
        // A failed send returns before updateList is touched.
        if (!ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())) {
            return false;
        }
        JSONObject result = JSON.parseObject(msgResponse.getRespData());
        // Only the exact status "issuing" means still running; every other status finishes the
        // record.
        if ("issuing".equals(result.getString("status"))) {
            return false;
        }
        // The invoice is found by the async record's orderno, with every metadata field loaded.
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                PropertieUtil.getAllPropertiesSplitByComma("sim_vatinvoice"),
                new QFilter("orderno", "=", asyncIssue.getString("orderno")).toArray());
        // Records are only added and set here and never saved, so the caller must save updateList
        // afterwards for the result to persist.
        updateList.add(asyncIssue);
        if (invoice != null) {
            updateList.add(invoice);
        }
        // The loop covers the whole list, not only the two records added above, so anything the
        // caller already put in updateList also gets this status, code and number; pass a fresh
        // list per record to keep other records untouched. For example, [asyncIssue, invoice] both
        // end with status issued and number N9.
        for (DynamicObject record : updateList) {
            record.set("issuestatus", result.getString("status"));
            record.set("invoicecode", result.getString("invoiceCode"));
            record.set("invoiceno", result.getString("invoiceNo"));
        }
        return true;
    }
}
