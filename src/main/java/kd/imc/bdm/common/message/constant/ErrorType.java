/*
 * Error codes of message responses.
 */
package kd.imc.bdm.common.message.constant;

public enum ErrorType {

    SUCCESS("0000"),
    /** 消息未能发送或处理失败 */
    FAIL("9999");

    private final String code;

    ErrorType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
