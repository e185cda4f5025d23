/*
 * Stand-in of the message gateway (the tax-control service behind the message channel), on
 * localhost at the port given, answering from the files of the folder given:
 *   POST /msg takes a message request as JSON and answers a message response:
 *     GetInvoiceImageBase64 gives imageStr, the Base64 of image_<taxNo>_<orderNo>.png;
 *     QueryRpaIssueResult and QueryLqptIssueResult give the content of result_<orderNo>.json,
 *     or {"status":"issuing"} while that file is not there.
 *   GET /files/<name> serves the file of that name.
 * Start: mvn -q exec:java -Dexec.mainClass=gateway.MessageGatewayStub -Dexec.args="PORT FOLDER"
 */
package gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Scanner;

public class MessageGatewayStub {

    public static void main(String[] args) throws IOException {
        File folder = new File(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/msg", exchange -> {
            JSONObject request = JSON.parseObject(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            JSONObject reqData = request.getJSONObject("reqData");
            JSONObject response = new JSONObject();
            response.put("errorCode", "0000");
            String msgType = request.getString("msgType");
            File image = new File(folder, "image_" + reqData.getString("taxNo") + "_" + reqData.getString("orderNo") + ".png");
            if (String.valueOf(msgType).matches("Query(Rpa|Lqpt)IssueResult")) {
                File result = new File(folder, "result_" + reqData.getString("orderNo") + ".json");
                response.put("respData", result.isFile()
                        ? new String(Files.readAllBytes(result.toPath()), StandardCharsets.UTF_8) : "{\"status\":\"issuing\"}");
            } else if ("GetInvoiceImageBase64".equals(msgType) && image.isFile()) {
                JSONObject data = new JSONObject();
                data.put("imageStr", Base64.getEncoder().encodeToString(Files.readAllBytes(image.toPath())));
                response.put("respData", data.toJSONString());
            } else {
                response.put("errorCode", "9999");
                response.put("errorMsg", "no answer to " + msgType + " " + reqData);
            }
            reply(exchange, 200, response.toJSONString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
