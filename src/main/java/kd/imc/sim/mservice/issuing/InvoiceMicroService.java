/*
 * Returns an invoice image as a Base64 string, looked up by invoice code and number. For fully
 * electronic types it reads the stored snapshot and encodes it here. Other types send a
 * GetInvoiceImageBase64 message and take imageStr from the reply. The empty string comes back when
 * no record matches, the snapshot URL is blank, reading fails, or the reply is not a success.
 */
package kd.imc.sim.mservice.issuing;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.util.HashMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.fileservice.FileServiceFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.imc.bdm.common.helper.DownLoadCenterHelper;
import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;
import kd.imc.bdm.common.message.send.MessageSendService;
import kd.imc.bdm.common.util.InvoiceUtils;
import kd.imc.bdm.common.util.UUID;
import kd.imc.sim.common.helper.allele.AllEleInvoiceFileHelper;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.util.Base64;

public class InvoiceMicroService {

    /**
     * 查询发票图片
     *
     * @param invoiceCode
     * @param invoiceNo
     * @return 图片的Base64字符串，查询失败时为空串
     */
    public static String queryInvoiceImageBase64(String invoiceCode, String invoiceNo) {
        QFilter filter = new QFilter("invoicecode", "=", invoiceCode);
        filter.and("invoiceno", "=", invoiceNo);
        // Only the four fields used below are loaded.
        DynamicObject invoice = BusinessDataServiceHelper.loadSingle("sim_vatinvoice",
                String.join(",",
                        "salertaxno",
                        "orderno",
                        "invoicetype",
                        "snapshoturl"
                ),
                filter.toArray());

        if (invoice == null) {
            return "";
        }
        if (InvoiceUtils.isAllEInvoice(invoice.getString("invoicetype"))) {
            String snapshotUrl = invoice.getString("snapshoturl");
            if (StringUtils.isBlank(snapshotUrl)) {
                return "";
            }
            InputStream in = null;
            try {
                // Values starting with "http" (https too) are downloaded; anything else is treated
                // as an attachment file service path.
                if (snapshotUrl.startsWith("http")) {
                    in = DownLoadCenterHelper.getInputStream(snapshotUrl);
                } else {
                    in = FileServiceFactory.getAttachmentFileService().getInputStream(snapshotUrl);
                }
                // The stream is read fully into bytes before encoding, so the whole image is held
                // in memory.
                return new String(Base64.encodeBase64(AllEleInvoiceFileHelper.inputStreamToByteArray(in)));
            } catch (Exception e) {
                return "";
            } finally {
                // Close errors are ignored so that a result already computed is still returned.
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception e) {
                    }
                }
            }
        } else {
            MsgRequest msgReq = new MsgRequest();
            msgReq.setMsgId(UUID.next());
            msgReq.setMsgType("GetInvoiceImageBase64");
            HashMap<String, String> requestMap = new HashMap<>();
            requestMap.put("taxNo", invoice.getString("salertaxno"));
            requestMap.put("orderNo", invoice.getString("orderno"));
            msgReq.setReqData(requestMap);
            MsgResponse msgResponse = MessageSendService.send(msgReq);
            // The error code is compared with the success code ignoring case, and the reply data
            // is parsed as JSON to read imageStr.
            if (ErrorType.SUCCESS.getCode().equalsIgnoreCase(msgResponse.getErrorCode())) {
                return JSON.parseObject(msgResponse.getRespData()).getString("imageStr");
            } else {
                return "";
            }
        }
    }

}
