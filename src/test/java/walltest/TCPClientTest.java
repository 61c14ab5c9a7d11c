/*
 * Tests TCPClient against a local server thread that answers one client line by line the way the
 * simulator does. The tests cover reading the map and robots from any port, the exceptions thrown
 * when the server is gone or cuts off before "end", and the console main that relays typed lines
 * and prints the answers. The test and server threads share received, so the test joins the server
 * thread before comparing the requests the server logged.
 */
package walltest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class TCPClientTest {

    private static final String[] MAP = {"0 0 10 0", "10 0 10 8.5", "4 -1 4 5"};
    /**
     * Each robot takes two lines; readRobots is expected to keep only the three numbers after the
     * name on the first line, so "robot1 2 2.5 0" gives {2, 2.5, 0}.
     */
    private static final String[] ROBOTS = {"robot1 2 2.5 0", "0.1 0.2", "robot2 7 6 90", "0.3 0.4"};
    /**
     * Synchronized because the server thread appends while the test thread reads.
     */
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    // answers one client as the simulator does, for the given number of lines, then closes;
    // without end, the answers are cut off before their end line
    private Thread serve(ServerSocket server, int lines, boolean end) {
        Thread thread = new Thread(() -> {
            // The server socket is in the resource list too, so it closes after this one client
            // and the port is free for the next serve.
            try (ServerSocket s = server; Socket client = s.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                PrintWriter out = new PrintWriter(client.getOutputStream());
                for (int i = 0; i < lines; i++) {
                    String line = in.readLine();
                    received.add(line);
                    // Any other command gets no lines, only "end" when end is set.
                    for (String answer : line.equals("map") ? MAP : line.equals("robots") ? ROBOTS : new String[0])
                        out.print(answer + "\n");
                    if (end)
                        out.print("end\n");
                    out.flush();
                }
            } catch (IOException ex) {
                // The error is recorded instead of thrown, so it shows up as an unexpected entry
                // when received is compared.
                received.add(ex.toString());
            }
        });
        thread.start();
        return thread;
    }

    @Test
    public void readsMapAndRobotsFromTheGivenPort() throws Exception {
        // Port 0 lets the system pick a free port, which is then passed to the client.
        ServerSocket server = new ServerSocket(0);
        Thread thread = serve(server, 2, true);
        TCPClient client = new TCPClient("localhost", server.getLocalPort());

        float[][] map = client.readMap();
        float[][] robots = client.readRobots();

        assertEquals(3, map.length);
        assertArrayEquals(new float[] {0, 0, 10, 0}, map[0], 0f);
        assertArrayEquals(new float[] {10, 0, 10, 8.5f}, map[1], 0f);
        assertArrayEquals(new float[] {4, -1, 4, 5}, map[2], 0f);
        assertEquals(2, robots.length);
        assertArrayEquals(new float[] {2, 2.5f, 0}, robots[0], 0f);
        assertArrayEquals(new float[] {7, 6, 90}, robots[1], 0f);
        thread.join(5000);
        assertEquals(List.of("map", "robots"), received);
    }

    @Test
    public void failsWhenServerIsGoneOrClosesBeforeEnd() throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        // A refused connection is expected to surface from the constructor as
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new TCPClient("localhost", closed.getLocalPort()));

        ServerSocket server = new ServerSocket(0);
        serve(server, 1, false);
        TCPClient client = new TCPClient("localhost", server.getLocalPort());
        // The server sends the map lines without "end" and then closes, so readMap is expected to
        // hit end of stream and throw UncheckedIOException.
        assertThrows(UncheckedIOException.class, client::readMap);

        server = new ServerSocket(0);
        serve(server, 1, false);
        TCPClient robotsClient = new TCPClient("localhost", server.getLocalPort());
        assertThrows(UncheckedIOException.class, robotsClient::readRobots);

        // The console main takes no port, so this server must use the fixed port 7654; the cut-off
        // answer is expected to end main with EOFException.
        Thread thread = serve(new ServerSocket(7654), 1, false);
        assertThrows(EOFException.class, () -> console("map\n"));
        thread.join(5000);
    }

    @Test
    public void consoleSendsTypedLinesAndPrintsAnswersUpToEndOfInput() throws Exception {
        Thread thread = serve(new ServerSocket(7654), 2, true);
        String printed = console("map\nrobots\n");
        thread.join(5000);
        assertEquals(List.of("map", "robots"), received);
        List<String> expected = new ArrayList<>(List.of(MAP));
        expected.add("end");
        expected.addAll(List.of(ROBOTS));
        expected.add("end");
        // \R matches any line break, so the test does not depend on the platform line separator
        // println uses.
        assertEquals(expected, List.of(printed.split("\\R")));
    }

    // runs the console client on the typed lines and gives what it prints
    private String console(String typed) throws Exception {
        // The real streams are kept and restored in finally, so later tests and JUnit output are
        // not left on the replaced streams.
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(typed.getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            TCPClient.main(new String[0]);
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        return printed.toString();
    }
}
