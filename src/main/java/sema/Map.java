package sema;

import java.util.Vector;

/** The grid of {@link Box boxes} on which the elements of a {@link World
    world} stand. Its size is fixed when it is made. */

public class Map {

    /** The number of boxes across and down. */
    public final int xBoxes;
    public final int yBoxes;

    /** The side of one box, in units. */
    public final float boxLength;

    /** The size of the map, in units. */
    public final float xLength;
    public final float yLength;

    /** The boxes, indexed [column][row]. Each {@link Box} writes itself here. */
    public final Box[][] boxes;

    public Map (int xBoxes, int yBoxes, float boxLength, Box[][] boxes) {
	this.xBoxes=xBoxes;
	this.yBoxes=yBoxes;
	this.boxLength=boxLength;
	this.xLength=xBoxes*boxLength;
	this.yLength=yBoxes*boxLength;
	this.boxes=boxes;
    }

    /** The boxes on which the rectangle from (x,y) of the given sizes lies,
	column by column, clipped to the grid. A box only touched on the far
	edge of the rectangle is not covered. */
    public Vector getCoveringBoxes (float x, float y, float xLength, float yLength) {
	Vector v = new Vector();
	int imin = (int)Math.floor(x/boxLength);
	int jmin = (int)Math.floor(y/boxLength);
	int imax = Math.max(imin, (int)Math.ceil((x+xLength)/boxLength)-1);
	int jmax = Math.max(jmin, (int)Math.ceil((y+yLength)/boxLength)-1);
	for (int i=Math.max(imin,0); i<=Math.min(imax,xBoxes-1); i++)
	    for (int j=Math.max(jmin,0); j<=Math.min(jmax,yBoxes-1); j++)
		v.add(boxes[i][j]);
	return v;
    }

    /** Gets the parameters of the map (data used by the GUI). */
    public String[][] getProperties () {
	String[][] ret = {{"x boxes", Integer.toString(xBoxes)},
			  {"y boxes", Integer.toString(yBoxes)},
			  {"box length", Float.toString(boxLength)}};
	return ret;
    }

    /** The grid is fixed: no property can be set. */
    public void setProperties (String property, String value) {}

}
