/*
 * Stand-in POA: a small in-memory GroupWise post office agent, since no real one can be had here.
 * It publishes its GroupWisePortType implementation at /soap and answers
 * GET /attachment?session=..&id=.. on the same server, over https when given a keystore.
 *
 * Usage: StandinPoa [port] [properties file] [keystore password-protected by -Dstandin.keystore.password]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.ws.Endpoint;

public class StandinPoa {
    private final HttpServer server;
    private final Endpoint endpoint;
    private final PostOffice po;

    /**
     * Starts a stand-in POA on 127.0.0.1 at the given port (0: a free one), serving https when a
     * keystore is given.
     */
    public StandinPoa(int port, Properties props, String keystore, char[] password) throws Exception {
        po = new PostOffice(props);
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        if (keystore != null) {
            KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, password);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        } else {
            server = HttpServer.create(address, 0);
        }
        server.setExecutor(Executors.newCachedThreadPool());
        PoaPort port0 = new PoaPort(po);
        endpoint = Endpoint.create(port0);
        endpoint.publish(server.createContext("/soap"));
        server.createContext("/attachment", exchange -> attachment(port0, exchange));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        endpoint.stop();
        server.stop(0);
    }

    /** Answers an attachment's bytes, or an error status with the POA's code in X-GWError-Code (hex). */
    private void attachment(PoaPort port, HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] data;
        int code = 200;
        synchronized (po) {
            try {
                data = port.data(port.mailbox(query.get("session")), query.get("id"));
            } catch (PoaBase.Refusal r) {
                code = r.code == PoaBase.INVALID_SESSION ? 401 : 404;
                exchange.getResponseHeaders().add("X-GWError-Code", "0x" + Integer.toHexString(r.code));
                data = r.getMessage().getBytes("UTF-8");
            }
        }
        exchange.sendResponseHeaders(code, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7191;
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(args.length > 1 ? args[1] : "stubs/poa.properties")) {
            props.load(in);
        }
        String password = System.getProperty("standin.keystore.password", "changeit");
        StandinPoa poa = new StandinPoa(port, props, args.length > 2 ? args[2] : null, password.toCharArray());
        System.out.println("Stand-in POA listening on 127.0.0.1:" + poa.getPort());
    }
}
