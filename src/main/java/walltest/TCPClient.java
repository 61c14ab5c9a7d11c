/*
 * Client for a line-based TCP server: each request is one command line, and the reply is a run of
 * lines closed by a line reading end. readMap and readRobots share the socket opened by the
 * constructor and parse their replies into float rows. Each of them reads its whole reply before
 * returning, which keeps the stream aligned for the next request. main is a separate console that
 * relays typed lines to a server on localhost port 7654.
 */
package walltest;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Scanner;

class TCPClient {
    Socket clientSocket;
    DataOutputStream outToServer;
    BufferedReader inFromServer;

    /**
     * Any connection failure is rethrown as IllegalStateException, so a client that was
     * constructed has its socket and both streams set.
     */
    public TCPClient(String address, int port)
    {
        try
        {
            clientSocket = new Socket(address, port);
            outToServer = new DataOutputStream(clientSocket.getOutputStream());
            inFromServer = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
            System.out.println("TCPClient connected.");
        }
        catch(Exception ex)
        {    throw new IllegalStateException("TCPClient could not connect to server.", ex);}
    }

    /**
     * Sends map and expects one line of four floats per segment. A malformed line makes Scanner
     * throw an unchecked exception that is not caught here, while I/O errors and an early close
     * are wrapped in UncheckedIOException.
     */
    public float[][] readMap()
    {
        LinkedList<float[]> list = new LinkedList<float[]>();
        String answer;
        
        try
        {
            outToServer.writeBytes("map" + '\n');
            while(true)
            {
                answer = inFromServer.readLine();
                if(answer == null)
                    throw new EOFException("Server closed the connection before end.");
                if(answer.equals("end"))
                    break;
                Scanner sc = new Scanner(answer);
                float[] f = {sc.nextFloat(), sc.nextFloat(), sc.nextFloat(), sc.nextFloat()};
                list.addLast(f);
            }
        }
        catch(IOException ex)
        {    throw new UncheckedIOException(ex);    }
        // Copies the list into an array, keeping the order in which the lines arrived.
        float[][] map = new float[list.size()][];
        int i=0;
        for(float[] s : list)
        {    map[i++] = s;    }
        return map;
    }

    /**
     * Each robot record begins with a line holding a leading token, which is skipped, followed by
     * three floats that are kept as the pose. Errors are handled as in readMap.
     */
    public float[][] readRobots()
    {
        LinkedList<float[]> list = new LinkedList<float[]>();
        String answerP;
        
        try
        {
            outToServer.writeBytes("robots" + '\n');
            while(true)
            {
                answerP = inFromServer.readLine();
                if(answerP == null)
                    throw new EOFException("Server closed the connection before end.");
                if(answerP.equals("end"))
                    break;
                // each robot sends a second line, which is skipped
                inFromServer.readLine();
                Scanner sc = new Scanner(answerP);
                sc.next();
                float[] f = {sc.nextFloat(), sc.nextFloat(), sc.nextFloat()};
                list.addLast(f);
            }
        }
        catch(IOException ex)
        {    throw new UncheckedIOException(ex);    }
        float[][] poses = new float[list.size()][];
        int i=0;
        for(float[] s : list)
        {    poses[i++] = s;    }
        return poses;
    }

    public static void main(String argv[]) throws Exception
    {
        String sentence;
        String answer;

        BufferedReader inFromUser = new BufferedReader(new InputStreamReader(System.in));
        Socket clientSocket = new Socket("localhost", 7654);
        DataOutputStream outToServer = new DataOutputStream(clientSocket.getOutputStream());
        BufferedReader inFromServer = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
        // Prints every reply line, including the closing end, and stops once standard input
        // closes.
        while(true)
        {
            sentence = inFromUser.readLine();
            if(sentence == null)    break;
            outToServer.writeBytes(sentence + '\n');
            while(true)
            {
                answer = inFromServer.readLine();
                if(answer == null)
                    throw new EOFException("Server closed the connection before end.");
                System.out.println(answer);
                if(answer.equals("end"))    break;
            }
        }
    }
}
