// A plain stand-in for the robot simulator's TCP server, which is not part of this project.
// Start: java stubs/SimServer.java MAPFILE ROBOTSFILE [PORT]   (port 7654 by default)
// Clients are served one after the other. For each line a client sends, it answers
// "map" with the lines of MAPFILE, "robots" with the lines of ROBOTSFILE (two per robot),
// and anything else with nothing; every answer ends with a line "end".
// The files are read when asked, so a changed file is served as it is now.

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SimServer
{
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 2 ? Integer.parseInt(args[2]) : 7654;
        ServerSocket server = new ServerSocket(port);
        System.out.println("SimServer listening on port " + port);
        while(true)
        {
            try(Socket client = server.accept())
            {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                PrintWriter out = new PrintWriter(client.getOutputStream());
                String line;
                while((line = in.readLine()) != null)
                {
                    String file = line.equals("map") ? args[0] : line.equals("robots") ? args[1] : null;
                    if(file != null)
                    {
                        for(String l : Files.readAllLines(Paths.get(file)))
                            out.print(l + "\n");
                    }
                    out.print("end\n");
                    out.flush();
                }
            }
            catch(IOException ex)
            {    System.out.println("SimServer: " + ex);    }
        }
    }
}
