/*
 * Stand-in for the public forecast API, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that answers GET /forecast/<key>/<lat>,<lon> with the forecast data file it was started
 * with, its latitude and longitude set to the request's, and 400 for a path without them.
 */
package forecastapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForecastServer {
    private static final Pattern PATH = Pattern.compile("/forecast/[^/]+/(-?\\d+(?:\\.\\d+)?),(-?\\d+(?:\\.\\d+)?)");

    private final HttpServer server;
    private final JSONObject data;

    /** Starts on a free port of 127.0.0.1, serving the data file at dataPath. */
    public ForecastServer(String dataPath) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    /** The forecast_url for the app: the address to which it appends "<lat>,<lon>". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/forecast/key/";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
        int status = 400;
        String body = "{\"error\":\"The given location is invalid.\"}";
        if (matcher.matches()) {
            try {
                // Every matching request gets the same file, with only latitude and longitude
                // overwritten and the key segment unchecked. The real API returns a forecast for
                // the place asked for.
                data.put("latitude", Double.parseDouble(matcher.group(1)));
                data.put("longitude", Double.parseDouble(matcher.group(2)));
            } catch (JSONException e) {
                throw new IOException(e);
            }
            status = 200;
            body = data.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
