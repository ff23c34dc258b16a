// Stand-in for the ads configuration server that MyApplication.fetchAds posts to (not rebuilt here). It listens on
// 127.0.0.1:80, where -Djdk.net.hosts.file=stubs/hosts sends adservice.example, and answers
// /prank_adservice/getalladsnew.php with the answer that its data file (stubs/adservice/ads.json) holds for the posted
// packagename, {"success":1,"data":[...]}, or with {"success":0,"data":[]} for a package the file does not name.
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AdServiceStandIn {
    public final HttpServer server;
    public final JSONObject answers;
    public volatile int requests;

    public AdServiceStandIn(File data) throws IOException, JSONException {
        this.answers = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        this.server.createContext("/prank_adservice/getalladsnew.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String packageName = "";
                for (String field : body.split("&")) {
                    if (field.startsWith("packagename=")) {
                        packageName = URLDecoder.decode(field.substring("packagename=".length()), "UTF-8");
                    }
                }
                JSONObject answer = answers.optJSONObject(packageName);
                byte[] bytes = (answer == null ? "{\"success\":0,\"data\":[]}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                requests++;
            }
        });
        this.server.start();
    }

    public void stop() {
        this.server.stop(0);
    }
}
