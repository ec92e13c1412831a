package videoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the app's video server: serves one folder on this machine. GET /list gives the JSON
 * list of its videos, [{"id", "title" (the name without extension), "file", "thumb" (an image
 * beside it with the same name, or "")}]; GET /name gives that file.
 */
public final class VideoServer {
    private static final String[] VIDEOS = {".mp4", ".3gp", ".mpeg", ".mpg", ".wmv", ".MP4"};
    private static final String[] IMAGES = {".jpg", ".jpeg", ".png"};

    private VideoServer() {
    }

    /** Starts serving the folder on a free port of the loopback address. */
    public static HttpServer start(final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring(1);
                File file = new File(folder, name);
                byte[] body = name.equals("list") ? list(folder).getBytes(StandardCharsets.UTF_8)
                        : !name.contains("/") && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    if (body != null)
                        out.write(body);
                }
            }
        });
        server.start();
        return server;
    }

    static String list(File folder) {
        String[] names = folder.list();
        Arrays.sort(names);
        StringBuilder json = new StringBuilder("[");
        int id = 0;
        for (String name : names) {
            String base = baseName(name, VIDEOS);
            if (base == null)
                continue;
            String thumb = "";
            for (String other : names)
                if (base.equals(baseName(other, IMAGES)))
                    thumb = other;
            json.append(id == 0 ? "" : ",").append("{\"id\":\"").append(++id).append("\",\"title\":")
                    .append(quote(base)).append(",\"file\":").append(quote(name))
                    .append(",\"thumb\":").append(quote(thumb)).append('}');
        }
        return json.append(']').toString();
    }

    private static String baseName(String name, String[] extensions) {
        for (String extension : extensions)
            if (name.endsWith(extension))
                return name.substring(0, name.length() - extension.length());
        return null;
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
