// Stand-in for the maker's servers, which can't be had here: the address service and the connection
// behind the modes. GET /address answers this server's own "host:port"; a request whose target is an
// absolute http URL (as sent to a proxy) is fetched from that URL and the answer relayed.
// Plain http only. Start: java stubs/AddressProxy.java PORT
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class AddressProxy {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String address = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            URI target = exchange.getRequestURI();
            int status = 404;
            String type = "text/plain; charset=utf-8";
            byte[] body = new byte[0];
            if (target.isAbsolute()) {
                HttpURLConnection connection = (HttpURLConnection) target.toURL().openConnection(Proxy.NO_PROXY);
                status = connection.getResponseCode();
                type = connection.getContentType();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                body = in == null ? body : in.readAllBytes();
            } else if (target.getPath().equals("/address")) {
                status = 200;
                body = address.getBytes(StandardCharsets.UTF_8);
            }
            if (type != null) {
                exchange.getResponseHeaders().set("Content-Type", type);
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("AddressProxy on " + start(Integer.parseInt(args[0])).getAddress());
    }
}
