package unnamed;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs stubs/StubServer.java, as the README starts it, on a free port for the tests of this JVM.
 * The ukrsms account is ivan/secret with a limit of 160 symbols.
 */
public final class StubServerProcess {

    public static int port;

    public static File deliveries;

    private static Process process;

    public static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        ServerSocket socket = new ServerSocket(0);
        port = socket.getLocalPort();
        socket.close();
        deliveries = File.createTempFile("deliveries", ".txt");
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        process = new ProcessBuilder(java, "stubs/StubServer.java", Integer.toString(port), deliveries.getPath(),
                "ivan", "secret", "160").inheritIO().start();
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                process.destroy();
            }
        });
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try {
                new Socket("127.0.0.1", port).close();
                break;
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** The stub's address */
    public static String url(String path) {
        return "http://127.0.0.1:" + port + path;
    }

    /** What the stub delivered since the last call */
    public static String takeDeliveries() throws Exception {
        String text = new String(Files.readAllBytes(deliveries.toPath()), StandardCharsets.UTF_8);
        Files.write(deliveries.toPath(), new byte[0]);
        return text;
    }
}
