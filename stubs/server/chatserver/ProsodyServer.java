// Stand-in for the chat's XMPP server: starts Debian's prosody as a plain process on loopback with
// the configuration of stubs/prosody/ (virtual host chat.example, MUC at conference.chat.example,
// user search at search.chat.example), in a fresh work directory target/prosody with a
// self-signed certificate made at start. It seeds the server with the users of
// stubs/data/hr-seed.json (account, empty vCard, all in the shared roster group "Example
// Company"), makes this JVM trust the certificate and points the app's setting chat.xmpp.port at
// the server. The process ends with the JVM.
package chatserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

public final class ProsodyServer {
    public static final String DOMAIN = "chat.example";
    private static ProsodyServer shared;

    private final File dir;
    private final int port;
    private Process process;

    private ProsodyServer(File dir, int port) {
        this.dir = dir;
        this.port = port;
    }

    /**
     * The server of this JVM, started on first use on a free port (or the one chat.xmpp.port
     * names). Each Robolectric sandbox loads this class anew and may reset the system properties,
     * so target/prosody/owner.txt tells which JVM started the server there and on what port, and
     * the properties (trust store, port) are set again on every call.
     */
    public static ProsodyServer shared() throws Exception {
        synchronized (System.class) {
            if (shared == null) {
                File dir = new File("target/prosody").getAbsoluteFile();
                File owner = new File(dir, "owner.txt");
                String self = String.valueOf(ProcessHandle.current().pid());
                if (owner.exists() && new String(Files.readAllBytes(owner.toPath()), StandardCharsets.UTF_8).startsWith(self + " ")) {
                    String[] parts = new String(Files.readAllBytes(owner.toPath()), StandardCharsets.UTF_8).trim().split(" ");
                    shared = new ProsodyServer(dir, Integer.parseInt(parts[1]));
                } else {
                    ProsodyServer server = new ProsodyServer(dir, Integer.getInteger("chat.xmpp.port", freePort()));
                    server.start();
                    write(owner, self + " " + server.port + "\n");
                    shared = server;
                }
            }
            shared.useFromThisJvm();
            return shared;
        }
    }

    private static int freePort() throws Exception {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    private boolean listening() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress("127.0.0.1", port), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Points the app's setting at the server and makes this JVM trust its certificate. */
    private void useFromThisJvm() {
        System.setProperty("chat.xmpp.port", String.valueOf(port));
        System.setProperty("javax.net.ssl.trustStore", new File(dir, "truststore.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    public int port() {
        return port;
    }

    private void start() throws Exception {
        deleteTree(dir);
        File data = new File(dir, "data/chat%2eexample");
        new File(data, "accounts").mkdirs();
        new File(data, "vcard").mkdirs();
        run("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-subj", "/CN=" + DOMAIN,
                "-addext", "subjectAltName=DNS:" + DOMAIN + ",DNS:*." + DOMAIN,
                "-keyout", new File(dir, "chat.key").getPath(), "-out", new File(dir, "chat.crt").getPath());
        trustCertificate(new File(dir, "chat.crt"));

        StringBuilder groups = new StringBuilder("[Example Company]\n");
        JsonObject seed;
        try (InputStream in = new FileInputStream("stubs/data/hr-seed.json")) {
            seed = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            String name = user.get("username").getAsString().toLowerCase();
            write(new File(data, "accounts/" + name + ".dat"),
                    "return {\n\t[\"password\"] = \"" + lua(user.get("password").getAsString()) + "\";\n};\n");
            write(new File(data, "vcard/" + name + ".dat"),
                    "return {\n\t[\"name\"] = \"vCard\";\n\t[\"attr\"] = {\n\t\t[\"xmlns\"] = \"vcard-temp\";\n\t};\n};\n");
            groups.append(name).append('@').append(DOMAIN).append('=').append(name).append('\n');
        }
        write(new File(dir, "groups.txt"), groups.toString());

        String config = new String(Files.readAllBytes(new File("stubs/prosody/prosody.cfg.lua").toPath()), StandardCharsets.UTF_8)
                .replace("@DIR@", dir.getPath())
                .replace("@MODULES@", new File("stubs/prosody/modules").getAbsolutePath())
                .replace("@PORT@", String.valueOf(port));
        File configFile = new File(dir, "prosody.cfg.lua");
        write(configFile, config);
        process = new ProcessBuilder("prosody", "--config", configFile.getPath(), "-F")
                .redirectErrorStream(true).redirectOutput(new File(dir, "console.txt")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long end = System.currentTimeMillis() + 15000;
        while (!listening()) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("prosody did not start; see " + new File(dir, "console.txt"));
            }
            Thread.sleep(100);
        }
    }

    /** A trust store with the server's certificate only. */
    private void trustCertificate(File certificate) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        try (InputStream in = new FileInputStream(certificate)) {
            store.setCertificateEntry("chat", CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        File file = new File(dir, "truststore.p12");
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, "changeit".toCharArray());
        }
    }

    private static String lua(String s) {
        return s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void write(File file, String text) throws Exception {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        byte[] out = p.getInputStream().readAllBytes();
        if (p.waitFor() != 0) {
            throw new IllegalStateException(String.join(" ", command) + ": " + new String(out, StandardCharsets.UTF_8));
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
