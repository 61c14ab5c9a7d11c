package walltest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;

public class TCPClientTest {

    private static final String[] MAP = {"0 0 10 0", "10 0 10 8.5", "4 -1 4 5"};
    private static final String[] ROBOTS = {"robot1 2 2.5 0", "0.1 0.2", "robot2 7 6 90", "0.3 0.4"};
    private final List<String> received = Collections.synchronizedList(new ArrayList<>());

    // answers one client as the simulator does, for the given number of lines, then closes
    private Thread serve(ServerSocket server, int lines) {
        Thread thread = new Thread(() -> {
            try (ServerSocket s = server; Socket client = s.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                PrintWriter out = new PrintWriter(client.getOutputStream());
                for (int i = 0; i < lines; i++) {
                    String line = in.readLine();
                    received.add(line);
                    for (String answer : line.equals("map") ? MAP : line.equals("robots") ? ROBOTS : new String[0])
                        out.print(answer + "\n");
                    out.print("end\n");
                    out.flush();
                }
            } catch (IOException ex) {
                received.add(ex.toString());
            }
        });
        thread.start();
        return thread;
    }

    @Test
    public void readsMapAndRobotsFromTheGivenPort() throws Exception {
        ServerSocket server = new ServerSocket(0);
        Thread thread = serve(server, 2);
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
    public void consoleSendsTypedLineAndPrintsAnswerUpToEnd() throws Exception {
        Thread thread = serve(new ServerSocket(7654), 1);
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream("map\n".getBytes()));
        System.setOut(new PrintStream(printed, true));
        try {
            TCPClient.main(new String[0]);
        } catch (Exception closedByServer) {
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        thread.join(5000);
        assertEquals("map", received.get(0));
        // what main prints after the server has closed is left out
        assertArrayEquals(new String[] {MAP[0], MAP[1], MAP[2], "end"}, Arrays.copyOf(printed.toString().split("\\R"), 4));
    }
}
