/*
 * Sends a message to the message gateway at the URL that the system property imc.msg.url names.
 */
package kd.imc.bdm.common.message.send;

import com.alibaba.fastjson.JSON;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import kd.imc.bdm.common.message.constant.ErrorType;
import kd.imc.bdm.common.message.model.MsgRequest;
import kd.imc.bdm.common.message.model.MsgResponse;

public class MessageSendService {

    /** 网关不可达或应答无法解析时，返回失败码 */
    public static MsgResponse send(MsgRequest request) {
        try {
            // The property is read on every call, so it must be set before the first send; if it
            // is unset, the URL constructor throws and the catch below turns that into a FAIL
            // response.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("imc.msg.url")).openConnection();
            // With output enabled, HttpURLConnection sends the request as a POST once the body
            // stream is written.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(JSON.toJSONString(request).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                // The \A delimiter makes Scanner return the whole body as one token; an empty body
                // throws NoSuchElementException, which also ends as a FAIL response.
                return JSON.parseObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next(), MsgResponse.class);
            }
        } catch (Exception e) {
            // Every failure, including an HTTP error status that makes getInputStream throw, gives
            // errorCode 9999, the exception message and no respData, so callers need only check
            // the code.
            MsgResponse response = new MsgResponse();
            response.setErrorCode(ErrorType.FAIL.getCode());
            response.setErrorMsg(e.getMessage());
            return response;
        }
    }
}
