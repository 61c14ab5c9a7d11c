/*
 * Loads a segment map from a text file into rows of four floats, one row per line. Any failure to
 * open, read or parse the file is reported on standard output and returns null instead of
 * throwing.
 */
package walltest;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class FileHandling {


	public static float[][] readMapFileF(String filename)
	{
		// read whole file
		ArrayList<float[]> al = new ArrayList<float[]>(1000);
		float[][] map = null;
		try
    	{

			FileReader fr = new FileReader(filename);

			BufferedReader br = new BufferedReader(fr);
			String s;

			while ((s = br.readLine()) != null)
			{
				StringTokenizer st = new StringTokenizer(s);
				float[] seg = new float[4];
				int count = 0;
				while (st.hasMoreTokens())
				{
	                if(count>3)throw new Exception();
					seg[count] = Float.parseFloat(st.nextToken());
					count++;
				}
				// A blank line or a line with fewer than four numbers fails here, just as a fifth
				// number fails inside the loop.
				if(count!=4)throw new Exception();
				al.add(seg);
			}
			map = al.toArray(new float[1][]);
		}
		catch(Exception ex)
    	{
			System.out.println("Could not read map-file '"+filename+"'");
			map = null;
    	}
    	return map;
	}
}
