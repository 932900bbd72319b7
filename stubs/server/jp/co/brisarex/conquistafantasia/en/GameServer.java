// Stand-in for the game's server: a plain HTTP server on a free loopback port that answers every
// request with 200 and prints what it got. It is not the game.
package jp.co.brisarex.conquistafantasia.en;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GameServer {
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final HttpServer server;

    public GameServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                body = URLDecoder.decode(body, StandardCharsets.UTF_8);
            String got = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + type + " " + body;
            System.out.println("game server got: " + got);
            received.add(got);
            byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }
}
