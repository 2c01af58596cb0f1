/*
 * Stand-in for the game's online score server, which is not available here. It keeps each name
 * and score posted to /scores, prints each as it arrives, and answers a GET with the list, one
 * "name score" a line.
 * Run: java stubs/scoreserver/ScoreServerStandIn.java [port, 8642 by default]
 */
package scoreserver;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.Vector;

public class ScoreServerStandIn {

    public final List<String> scores = new Vector<String>();

    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/scores", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                String name = "", score = "";
                String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), "UTF-8")).readLine();
                for (String pair : (body == null ? "" : body).split("&")) {
                    String[] parts = pair.split("=", 2);
                    if (parts.length == 2 && parts[0].equals("name")) {
                        name = URLDecoder.decode(parts[1], "UTF-8");
                    } else if (parts.length == 2 && parts[0].equals("score")) {
                        score = URLDecoder.decode(parts[1], "UTF-8");
                    }
                }
                scores.add(name + " " + score);
                System.out.println("Received: " + name + " " + score);
            }
            byte[] answer = String.join("\n", scores).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            OutputStream out = exchange.getResponseBody();
            out.write(answer);
            out.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        new ScoreServerStandIn().start(port);
        System.out.println("Score server stand-in listening on http://localhost:" + port + "/scores");
    }
}
