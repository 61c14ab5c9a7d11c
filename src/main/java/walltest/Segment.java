/*
 * Models a 2D line segment from an endpoint array {x1, y1, x2, y2}, deriving its centre, vector,
 * length, direction in degrees and length-scaled sigmas. Static helpers move, rotate or average
 * whole arrays of segments in place, keeping data and center in step. Instance methods measure the
 * distance to a point, find where the two infinite lines cross and test whether two segments
 * touch. All geometry reads data directly.
 */
package walltest;

public class Segment {
    public boolean inStorage = false;
    public int id = -1;
    /**
     * center is allocated here, so the no-argument constructor leaves it usable while data stays
     * null.
     */
    public float[] data, center = new float[2];
    public float direction;
    public float length;
    public float vecX, vecY;
    
    //variance in the direction of the line:
    public float sigmaX, sigmaY;
    
    public double directionalNormalization;
    
    public int iTemp;
    
    public float weight;

	public Segment() {

    }
    
    /**
     * The array is kept by reference, not copied, so later edits through translate or
     * rotateAroundCenter also change the caller's array. Direction is folded into [0, 180) so a
     * segment and its reverse match: (0,0)-(0,-2) gives atan2 = -90 degrees, plus 180 gives 90.
     * For a zero-length segment the float divisions give infinite or NaN sigmas rather than an
     * exception.
     */
    public Segment(float [] iData, float sx, float sy)
    {
        data = iData;
        center[0] = (data[0] + data[2]) / 2f;
        center[1] = (data[1] + data[3]) / 2f;
        vecX = data[2] - data[0];
        vecY = data[3] - data[1];
        length = (float) Math.sqrt(vecX*vecX + vecY*vecY);
        weight = length;
        direction = (float) (Math.atan2(vecY,vecX) / Math.PI * 180.0);
        
        if (direction < 0.0)
            direction += 180.0;
        else if(direction >= 180.0)
            direction -= 180.0;
		sigmaX = sx / length;
		sigmaY = sy / length;
    }
    
    /**
     * Takes the length-weighted mean of the centres, so longer segments pull harder. An empty
     * array gives 0/0, which is NaN in both coordinates.
     */
    public static float[] centerOfMass(Segment[] s)
    {
    	float[] coM = new float[2];
    	float sumL = 0f;
    	for(int i=0;i<s.length;i++)
    	{
    		sumL+=s[i].length;
    		coM[0]+=s[i].length*s[i].center[0];
    		coM[1]+=s[i].length*s[i].center[1];
    	}
    	coM[0]/=sumL;
    	coM[1]/=sumL;
    	return coM;
    }
    
    /**
     * Shifts both endpoints and the centre by t. Vector, length and direction need no update
     * because translation leaves them unchanged.
     */
    public static void translate(Segment[] s, double[] t)
    {
    	for(int i=0;i<s.length;i++)
    	{
    		s[i].data[0]+=t[0];
    		s[i].data[1]+=t[1];
    		s[i].data[2]+=t[0];
    		s[i].data[3]+=t[1];    		
    		s[i].center[0]+=t[0];
    		s[i].center[1]+=t[1];
    	}
    }
	/**
	 * Rotates by a radians about c: each endpoint is shifted to the origin, rotated with the 2D
	 * rotation matrix and shifted back, so a = pi/2 about (0,0) moves (1,0) to (0,1). Centre and
	 * vector are recomputed from the new endpoints, and a, converted to degrees, is added to
	 * direction before it is wrapped.
	 */
	public static void rotateAroundCenter(Segment[] s, double a, float[] c)
	{
		double x,y, ca = Math.cos(a), sa = Math.sin(a);
		for(int i=0;i<s.length;i++)
		{
			s[i].data[0]-=c[0];
			s[i].data[1]-=c[1];
			s[i].data[2]-=c[0];
			s[i].data[3]-=c[1];
			x = ca*s[i].data[0] - sa*s[i].data[1];
			y = sa*s[i].data[0] + ca*s[i].data[1];
			s[i].data[0] = (float)x;
			s[i].data[1] = (float)y;
			x = ca*s[i].data[2] - sa*s[i].data[3];
			y = sa*s[i].data[2] + ca*s[i].data[3];
			s[i].data[2] = (float)x;
			s[i].data[3] = (float)y;
			s[i].data[0]+=c[0];
			s[i].data[1]+=c[1];
			s[i].data[2]+=c[0];
			s[i].data[3]+=c[1];
			
			s[i].center[0]=(s[i].data[0] + s[i].data[2]) / 2f;
	        s[i].center[1]=(s[i].data[1] + s[i].data[3]) / 2f; 
	        s[i].vecX=s[i].data[2] - s[i].data[0];
	        s[i].vecY=s[i].data[3] - s[i].data[1];
	        s[i].direction+=a*180.0/Math.PI;
	        if (s[i].direction<0.0)
	        	s[i].direction+=180.0;
	        else if (s[i].direction>180.0)
	        	s[i].direction-=180.0;
		}
	}

    /**
     * Returns {distance, closest x, closest y}. The point is projected onto the segment as a
     * parameter t, which is clamped to the endpoints. For (0,0)-(2,0) and p = (3,1), t = 6/4 = 1.5
     * clamps to (2,0), giving a distance of sqrt(2).
     */
    public double[] distanceToPoint(float[] p)
    {
        double x = p[0];
        double y = p[1];
        double dist = 0, px = 0, py = 0;
        double xs = data[0];
        double ys = data[1];
        double xe = data[2];
        double ye = data[3];

        double dx = xe - xs;
        double dy = ye - ys;
        double dpx = x - xs;
        double dpy = y - ys;

        // if the start and end point are the same
        if (dx*dx + dy*dy < 0.0000000001)
        {
            // In this branch the distance is measured to the start point, and the closest-point
            // entries stay 0.
            dist = Math.sqrt(dpx*dpx+dpy*dpy);
        } else 
        {
            double t = (dx * dpx + dy * dpy) / (dx * dx + dy * dy);
            if(t <= 0)
            {
                px = xs;
                py = ys;
            }
            else if(t >= 1)
            {
                px = xe;
                py = ye;
            }
            else
            {
                px = xs + t * dx;
                py = ys + t * dy;
            }

            dpx = (x - px);
            dpy = (y - py);
            dist = Math.sqrt(dpx*dpx+dpy*dpy);
        }

        double[] d = new double[3];
        d[0] = dist;
        d[1] = px;
        d[2] = py;
        
        return d;
    }

    /**
     * Finds where the two infinite lines through the segments cross, using the determinant formula
     * above; the point need not lie on either segment. Returns null when the denominator is
     * exactly zero, that is, for parallel lines. Example: (0,0)-(2,2) with (0,2)-(2,0) gives
     * detXY1 = -8 and numerators of -8, so the point is (1,1).
     */
    public float[] getIntersectingPoint(Segment s)
    {
    	float[] intPoint = new float[2];
    	 // [    (x1y2-y1x2)(x3-x4) - (x1-x2)(x3y4-y3x4)   ]   /  [   (x1-x2)(y3-y4) - (y1-y2)(x3-x4)   ]
    	 // [    (x1y2-y1x2)(y3-y4) - (y1-y2)(x3y4-y3x4)   ]   /  [   (x1-x2)(y3-y4) - (y1-y2)(x3-x4)   ]
    	float x1 = data[0];
    	float y1 = data[1];
    	float x2 = data[2];
    	float y2 = data[3];
    	float x3 = s.data[0];
    	float y3 = s.data[1];
    	float x4 = s.data[2];
    	float y4 = s.data[3];

   	 	float detA3 = det(x1,y1,x2,y2);
   	 	float detA4 = det(x3,y3,x4,y4);

   	 	float x1LessX2 = x1-x2;
   	 	float x3LessX4 = x3-x4;
   	 	float y1LessY2 = y1-y2;
   	 	float y3LessY4 = y3-y4;

   	 	float detXY1 = det(x1LessX2,y1LessY2,x3LessX4,y3LessY4);
   	 	
   	if( detXY1 == 0f ) {
   		return null;
   	}
	 	intPoint[0] = det(detA3, x1LessX2, detA4, x3LessX4) / detXY1;
	 	intPoint[1] = det(detA3, y1LessY2, detA4, y3LessY4) / detXY1;
   	return intPoint;
	 }

	/*
	 * determinant
	 */
	 protected float det(float a, float b, float c, float d)
	 {
	 	return a*d-b*c;
	 }

	/**
	 * Tests the segments without dividing: alpha = alNum/commonDen and beta = beNum/commonDen must
	 * both lie in [0, 1], checked by sign and size against the denominator. When commonDen is 0
	 * both checks pass through, and only the parallel branch below decides. A zero-length segment
	 * never counts as intersecting.
	 */
	protected boolean linesIntersect(Segment s)
	{
		float x1 = data[0];
		float y1 = data[1];
		float x2 = data[2];
		float y2 = data[3];
		float x3 = s.data[0];
		float y3 = s.data[1];
		float x4 = s.data[2];
		float y4 = s.data[3];

	    if (( length == 0 || s.length == 0 ) )
	        return false;

	    double aX = x2 - x1;
	    double aY = y2 - y1;
	    double bX = x3 - x4;
	    double bY = y3 - y4;
	    double cX = x1 - x3;
	    double cY = y1 - y3;
	    
	    double alNum = bY * cX - bX * cY;
	    double commonDen = aY * bX - aX * bY;
	    if(commonDen>0)
	    {
	    	if(alNum < 0 || alNum > commonDen)
	    		return false;
	    } else {
		    	if(commonDen<0)
		    	{
		    		if(alNum > 0 || alNum < commonDen)
		    			return false;
		    	}
	    	}
	    
	    double beNum = aX * cY - aY * cX;
	    if(commonDen>0)
	    {
	    	if(beNum < 0 || beNum > commonDen)
	    		return false;
	    } else {
		    	if(commonDen<0)
		    	{
		    		if(beNum > 0 || beNum < commonDen)
		    			return false;
		    	}
	    	}
	    if (commonDen == 0)
	    {
	        // The lines are only considered to intersect if they have any overlap.
	        //
	        // If the commonDenominator and the relative1 and relative2 are zero,
	        // the lines are collinear.
	        // In this case, the line segments lie upon the same line.

	        /* To detect the case-
	         *
	         * e------------f
	         *     a-------b
	         *
	         * we first must detect, that the segments are collinear.
	         * To do that, we check:
	         * 1. If the first point of one of the segments, lies in the other segment.
	         * 2. Or in case that one of the first case points is equal, check, if
	         *    the other points lie on top of each other.
	         *
	         */
	        double collinearityTestForP3 = x1*(y2-y3) + x2*(y3-y1) + x3*(y1-y2);

	        /* If p3 is collinear with p1 and p2 then p4 will also be collinear, since p1-p2 is parallel with p3-p4 */
	        if (collinearityTestForP3==0)
	        {
	            // Collinear segments count as touching only when their x ranges and their y ranges
	            // both overlap, judged by an endpoint of one lying between the endpoints of the
	            // other.
	            if (((x1 >= x3 && x1 <= x4) || (x1 <= x3 && x1 >= x4) ||
	                 (x2 >= x3 && x2 <= x4) || (x2 <= x3 && x2 >= x4) ||
	                 (x3 >= x1 && x3 <= x2) || (x3 <= x1 && x3 >= x2)) &&
	                ((y1 >= y3 && y1 <= y4) || (y1 <= y3 && y1 >= y4) ||
	                 (y2 >= y3 && y2 <= y4) || (y2 <= y3 && y2 >= y4) ||
	                 (y3 >= y1 && y3 <= y2) || (y3 <= y1 && y3 >= y2)) )
	                return true;
	    	}
	        return false;
	    }
	    return true;
	}

	@Override
	public int hashCode() {
		return this.id;
	}
	
	@Override
	public String toString() {
		return "ID: "+this.id + " || Data: "+this.data[0]+","+this.data[1]+","+this.data[2]+","+this.data[3]+ " || weight: "+this.weight;
	}
}
