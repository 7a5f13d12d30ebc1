// Replacement server (stubs/, no part of the apps): starts stand-ins for the backends the apps talk to,
// which cannot be had.
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts, once per JVM, the stand-in backends, each on the address the hosts file gives its host
 * (127.0.0.1, and 127.0.0.2 for the older app's host). The bank backend answers HTTPS on port 443 for the bank's host names (stubs/hosts maps them here) with the certificate in stubs/server.p12,
 * which the bank app pins as its asset YMShiHangSSL.cer; the older app's backend answers HTTPS on port 443 for
 * apis.app.example with the same certificate, which the JVM trusts through stubs/trust.p12 (javax.net.ssl.trustStore,
 * in surefire's argLine). Tests and the start command call start().
 */
public final class StubServer {

    /**
     * Backends are built once per class load and mounted on servers kept in the system properties,
     * so repeated start calls and other sandboxes share one socket per key; stop closes them, and
     * start then binds new ones.
     */
    private static final char[] KEY_STORE_PASSWORD = "stubserver".toCharArray();

    private static BankBackend bank;
    private static DuorouBackend duorou;

    private StubServer() {
    }

    public static synchronized void start() {
        try {
            if (bank == null) {
                bank = new BankBackend(stubsFile("bank-seed.json"));
            }
            mount("stubserver.bank", bank, "app-gateway.example", 443, true);
            if (duorou == null) {
                duorou = new DuorouBackend(stubsFile("duorou-seed.json"));
            }
            mount("stubserver.duorou", duorou, "apis.app.example", 443, true);
        } catch (Exception e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    /** Stops every backend, as when the servers are unreachable; start() brings them back. */
    public static synchronized void stop() {
        Properties jvm = System.getProperties();
        for (Object key : jvm.keySet().toArray()) {
            if (jvm.get(key) instanceof HttpServer) {
                ((HttpServer) jvm.remove(key)).stop(0);
                jvm.remove(key + ".handler");
            }
        }
    }

    /** The bank backend, for tests to read and set state through its own rules. */
    public static BankBackend bank() {
        start();
        return bank;
    }

    /** The older app's backend, for tests to read and set state through its own rules. */
    public static DuorouBackend duorou() {
        start();
        return duorou;
    }

    /** A file in stubs/, found from the working directory (the project root under Maven) up. */
    static Path stubsFile(String name) {
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            if (Files.exists(dir.resolve("stubs").resolve(name))) {
                return dir.resolve("stubs").resolve(name);
            }
        }
        // If no stubs folder is found going up, it falls back to a path relative to the working
        // directory.
        return Paths.get("stubs", name);
    }

    /**
     * Serves handler on the JVM's one server for key (created on first use, then kept in the
     * system properties). Robolectric may load these classes again in another sandbox; that copy
     * then puts its own handler on the same server instead of binding the port twice.
     */
    static void mount(String key, HttpHandler handler, String host, int port, boolean https) throws Exception {
        Properties jvm = System.getProperties();
        HttpServer server = (HttpServer) jvm.get(key);
        if (server == null) {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName(host), port);
            server = https ? https(address) : HttpServer.create(address, 0);
            server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable task) {
                    Thread thread = new Thread(task, "stub-server");
                    thread.setDaemon(true);
                    return thread;
                }
            }));
            server.start();
            jvm.put(key, server);
        } else if (jvm.get(key + ".handler") == handler) {
            return;
        } else {
            server.removeContext("/");
        }
        server.createContext("/", handler);
        jvm.put(key + ".handler", handler);
    }

    private static HttpsServer https(InetSocketAddress address) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(stubsFile("server.p12"))) {
            keyStore.load(in, KEY_STORE_PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, KEY_STORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        // Passing null trust managers and randomness leaves those to the JSSE defaults; the server
        // needs only its key.
        context.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(address, 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        return server;
    }

}
