// Stand-in for the time websites that SdkManager.getTimeVerify asks, which can't be reached here:
// a loopback HTTP server that answers any request with this machine's time in a Date header.
// Point the JVM's http.proxyHost and http.proxyPort at it, so that every request to a website
// lands here.
package time;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class TimeServer implements Runnable {
    private final ServerSocket server;

    public TimeServer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this, "TimeServer");
        thread.setDaemon(true);
        thread.start();
    }

    /** Sets http.proxyHost and http.proxyPort to this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", server.getInetAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
    }

    public void stop() throws IOException {
        server.close();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    // The request's own lines are not needed: every request gets the time.
                }
                // Date is this machine's clock, unlike the real websites', so it cannot show that
                // the local clock is wrong.
                String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
                OutputStream out = socket.getOutputStream();
                out.write(("HTTP/1.1 204 No Content\r\nDate: " + date + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            } catch (IOException e) {
                // A closed server ends the loop; a broken connection is dropped.
            }
        }
    }
}
