/*
 * Asks the message gateway for the lqpt issue result of an order.
 */
package kd.imc.bdm.lqpt.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.send.MessageSendService;
import kd.imc.bdm.common.util.UUID;

/**
 * Holds no state; each call builds a fresh request with its own id.
 */
public class ElectInvoiceUploadService {

    /**
     * @return 开票结果（status、invoiceCode、invoiceNo），网关应答失败时为 null
     */
    public JSONObject queryIssueResult(String taxNo, String orderNo) {
        MsgRequest msgReq = new MsgRequest();
        msgReq.setMsgId(UUID.next());
        msgReq.setMsgType("QueryLqptIssueResult");
        Map<String, String> requestMap = new HashMap<>();
        requestMap.put("taxNo", taxNo);
        requestMap.put("orderNo", orderNo);
        msgReq.setReqData(requestMap);
        MsgResponse msgResponse = MessageSendService.send(msgReq);
        // The code comparison ignores case; any other code, including the 9999 that
        // MessageSendService makes from a failure, returns null instead of throwing.
        if (!ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())) {
            return null;
        }
        // respData is parsed as a JSON object; a success reply without respData also gives null,
        // so callers treat it like a failed query.
        return JSON.parseObject(msgResponse.getRespData());
    }
}
