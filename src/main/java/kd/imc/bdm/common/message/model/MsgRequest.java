/*
 * A message to the message gateway.
 */
package kd.imc.bdm.common.message.model;

/**
 * Serialised whole by fastjson in MessageSendService, so msgId, msgType and reqData are the JSON
 * keys the gateway receives.
 */
public class MsgRequest {

    private String msgId;
    private String msgType;
    /**
     * Any object fastjson can serialise; the issue-result queries put a map of taxNo and orderNo
     * here.
     */
    private Object reqData;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public Object getReqData() {
        return reqData;
    }

    public void setReqData(Object reqData) {
        this.reqData = reqData;
    }
}
