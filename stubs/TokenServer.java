/* Stand-in for the app's push-token server: records and prints each token posted to /token.
   Run: java stubs/TokenServer.java [port]   (default 8080, the app's R.string.api_url) */
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TokenServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        List<String> tokens = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/token", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int status = 400;
            for (String field : body.split("&")) {
                if (field.startsWith("token=")) {
                    tokens.add(URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8));
                    System.out.println("token " + tokens.size() + ": " + tokens.get(tokens.size() - 1));
                    status = 200;
                }
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("token server on http://localhost:" + port + "/token");
    }
}
