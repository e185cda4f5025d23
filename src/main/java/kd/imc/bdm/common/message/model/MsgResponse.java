/*
 * A reply of the message gateway; respData is the reply's data as JSON text.
 */
package kd.imc.bdm.common.message.model;

public class MsgResponse {

    private String errorCode;
    private String errorMsg;
    private String respData;

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getRespData() {
        return respData;
    }

    public void setRespData(String respData) {
        this.respData = respData;
    }
}
