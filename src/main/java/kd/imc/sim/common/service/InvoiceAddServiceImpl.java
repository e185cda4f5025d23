/*
 * Adds a sim_vatinvoice from JSON: each key that names a field of the entity, ignoring case, fills
 * that field. A blank invoice number or an invoice already stored under the same code and number
 * is refused. The answer is a MsgResponse as JSON text.
 */
package kd.imc.sim.common.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.ImcSaveServiceHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgResponse;

public class InvoiceAddServiceImpl {

    public String addInvoice(JSONObject inputJson) {
        DynamicObject invoice = new DynamicObject("sim_vatinvoice");
        for (String field : EntityMetadataCache.getFieldNames("sim_vatinvoice")) {
            for (String key : inputJson.keySet()) {
                if (field.equalsIgnoreCase(key)) {
                    invoice.set(field, inputJson.get(key));
                }
            }
        }
        MsgResponse response = new MsgResponse();
        response.setErrorCode(ErrorType.FAIL.getCode());
        String invoiceNo = invoice.getString("invoiceno");
        if (StringUtils.isBlank(invoiceNo)) {
            response.setErrorMsg("发票号码不能为空");
            return JSON.toJSONString(response);
        }
        QFilter filter = new QFilter("invoicecode", "=", invoice.getString("invoicecode"));
        filter.and("invoiceno", "=", invoiceNo);
        if (BusinessDataServiceHelper.loadSingle("sim_vatinvoice", "invoiceno", filter.toArray()) != null) {
            response.setErrorMsg(String.format("发票代码[%s]号码[%s]已存在", invoice.getString("invoicecode"), invoiceNo));
            return JSON.toJSONString(response);
        }
        ImcSaveServiceHelper.save(Collections.singletonList(invoice));
        response.setErrorCode(ErrorType.SUCCESS.getCode());
        response.setErrorMsg("发票新增成功");
        response.setRespData(String.format("{\"id\":%s}", invoice.getPkValue()));
        return JSON.toJSONString(response);
    }
}
