/*
 * Builds wall segments from a map file named as the first argument or, with no arguments, from a
 * TCP server on localhost port 7654 that also supplies robot positions. It then prints each wall,
 * their center of mass, every pair of walls that meet, and the nearest wall to each robot. Finally
 * it turns all walls a quarter turn about that center, shifts them by its negative, and prints
 * them again.
 */
package walltest;

public class MapExample {

	public static void main(String[] args)
	{
		float[][] map;
		// In file mode this stays empty, so the robot loop below does nothing.
		float[][] robots = new float[0][];
		if(args.length > 0)
		{
			map = FileHandling.readMapFileF(args[0]);
			if(map == null)
				return;
		}
		else
		{
			TCPClient client = new TCPClient("localhost", 7654);
			map = client.readMap();
			robots = client.readRobots();
		}

		Segment[] walls = new Segment[map.length];
		for(int i=0;i<map.length;i++)
		{
			walls[i] = new Segment(map[i], 1f, 1f);
			walls[i].id = i;
			System.out.println(walls[i]);
		}

		float[] c = Segment.centerOfMass(walls);
		System.out.println("Center of mass: "+c[0]+","+c[1]);

		for(int i=0;i<walls.length;i++)
			for(int j=i+1;j<walls.length;j++)
				if(walls[i].linesIntersect(walls[j]))
				{
					float[] p = walls[i].getIntersectingPoint(walls[j]);
					// getIntersectingPoint gives null for parallel segments, yet linesIntersect
					// still reports collinear segments that overlap.
					System.out.println("Walls "+i+" and "+j+" meet at "+(p == null ? "their overlap" : p[0]+","+p[1]));
				}

		for(float[] r : robots)
		{
			int nearest = 0;
			double[] d = walls[0].distanceToPoint(r);
			for(int i=1;i<walls.length;i++)
			{
				double[] di = walls[i].distanceToPoint(r);
				// Only a strictly smaller distance replaces the best, so on a tie the wall with
				// the lower index wins.
				if(di[0] < d[0])
				{
					d = di;
					nearest = i;
				}
			}
			System.out.println("Robot at "+r[0]+","+r[1]+": nearest wall "+nearest+" at distance "+d[0]);
		}

		Segment.rotateAroundCenter(walls, Math.PI / 2, c);
		// Rotating about c leaves c in place, so shifting by -c afterwards moves the center of
		// mass to the origin.
		Segment.translate(walls, new double[] {-c[0], -c[1]});
		for(Segment s : walls)
			System.out.println(s);
	}
}
