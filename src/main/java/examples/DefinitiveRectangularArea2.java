package examples;

import java.awt.Color;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import sema.Area;
import sema.Box;
import sema.Drawing;
import sema.Element;
import sema.Map;

/**
 * Not yet working good enough.
 */
public class DefinitiveRectangularArea2 implements Area, Cloneable {
	/**
	 * The float fields are x, y (the center), angle, x_length, y_length (the
	 * lengths), x0_t, y0_t (x0, y0 is the top left point of the not-rotated
	 * rectangle), and xmax, ymax (the boundaries of the map). The last* fields
	 * keep the simulated values until they are confirmed. Finally, cos and sin
	 * cache the trigonometric values of the angle.
	 */
	private float x, y, lastX, lastY, lastAngle, lastXlength, lastYlength, lastX0t, lastY0t;

	/**
	 * These are the boxes computed by the last simulation, adopted together with the last* values
	 * by confirmSimuled().
	 */
	private Vector lastV;

	/**
	 * x0 and y0 are the absolute top left of the unrotated rectangle, x0_t + x and y0_t + y. Like
	 * cos and sin, they are caches that refreshValues must renew after any change of x, y, angle,
	 * x0_t or y0_t.
	 */
	private float angle, x_length, y_length, x0_t, y0_t, x0, y0, cos, sin;

	private final float boxLength;

	private final int xBoxes, yBoxes;

	private final Box[][] boxes;

	private final float xmax, ymax;

	private Map map;

	private Element element;

	/**
	 * @param map The map each Element of this Area is in.
	 * @param x The x of the center.
	 * @param y The y of the center.
	 * @param x_length The horizontal length.
	 * @param y_length The vertical length.
	 */
	public DefinitiveRectangularArea2(Map map, float x, float y, float x_length,
			float y_length) {
		// Setting x0_t to -x_length / 2 centers the rectangle on (x, y); x_length 10 puts the top
		// left 5 to the left of x.
		this(map, x, y, x_length, y_length, 0, -x_length / 2,
				-y_length / 2);
	}

	/**
	 * @param map The map each Element of this Area is in.
	 * @param x The x of the center.
	 * @param y The y of the center.
	 * @param x_length The horizontal length.
	 * @param y_length The vertical length.
	 * @param angle the trigonometrical angle (in radians)
	 */
	public DefinitiveRectangularArea2(Map map, float x, float y, float x_length,
			float y_length, float angle) {
		this(map, x, y, x_length, y_length, angle, -x_length / 2,
				-y_length / 2);
	}

	/**
	 * Creates a new instance of a DefinitiveRectangularArea2 belonging to the
	 * given map, centered in (x, y), having the given horizontal and vertical
	 * length, the given angle, and the top left corner on (x + x0_t, y +
	 * y0_t).
	 * @param map The map each Element of this Area is in.
	 * @param x The x of the center.
	 * @param y The y of the center.
	 * @param x_length The horizontal length.
	 * @param y_length The vertical length.
	 * @param angle the trigonometrical angle (in radians)
	 * @param x0_t Originally the distance from the left of x to the top left
	 * corner.
	 * @param y0_t Originally the distance from the top of y to the top left
	 * corner.
	 */
	public DefinitiveRectangularArea2(Map map, float x, float y, float x_length,
			float y_length, float angle, float x0_t, float y0_t) {
		this.x = x;
		this.y = y;
		this.x0_t = x0_t;
		this.y0_t = y0_t;
		this.x_length = x_length;
		this.y_length = y_length;
		this.angle = angle;
		this.map = map;
		// Those values of the map are copied locally.
		boxLength = map.boxLength;
		xBoxes = map.xBoxes;
		yBoxes = map.yBoxes;
		// This is the same array as map.boxes; no copy is made.
		boxes = map.boxes;
		xmax = map.xLength;
		ymax = map.yLength;
		lastX = x;
		lastY = y;
		lastX0t = x0_t;
		lastY0t = y0_t;
		lastAngle = angle;
		lastXlength = x_length;
		lastYlength = y_length;
		// In the block above are initialized the backup values (which are the
		// same as the actual values).
		refreshValues();
		refreshIntersectedBoxes();
		lastV = getIntersectedBoxes();
	}

	private void refreshValues() {
		cos = (float) Math.cos(angle);
		sin = (float) Math.sin(angle);
		x0 = x0_t + x;
		y0 = y0_t + y;
	}

	/**
	 * Sets the Element this area belongs to. The Element's knowing of this Area
	 * and this Area's knowing of that Element is not done here. See
	 * <code>Element.createArea</code>.
	 * @param el The Element this area belongs to.
	 */
	public void setElement(Element el) {
		element = el;
		refreshIntersectedBoxes();
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * These are the boxes where the Element is currently registered. The list is replaced only
	 * between unregisterBoxes and registerBoxes.
	 */
	private Vector intersectedBoxes = new Vector();

	private void registerBoxes() {
		if (element != null) {
			for (int i = 0; i < intersectedBoxes.size(); i++)
				((Box) intersectedBoxes.get(i)).register(element);
		}
	}

	private void unregisterBoxes() {
		if (element != null) {
			for (int i = 0; i < intersectedBoxes.size(); i++)
				((Box) intersectedBoxes.get(i)).unregister(element);
		}
	}

	private Vector getCoveringBoxes() {
		TreeMap covering = new TreeMap();

		// These are the corners of the unrotated rectangle turned by angle around the center (x,
		// y). 1 comes from (x0, y0), 2 from (x0 + x_length, y0), 3 from (x0, y0 + y_length) and 4
		// from the opposite corner. The same formulas recur in the other geometric methods and
		// need cos, sin, x0 and y0 refreshed first.
		float x1 = cos * (x0 - x) - sin * (y0 - y) + x;
		float y1 = cos * (y0 - y) + sin * (x0 - x) + y;
		float x2 = cos * (x0 + x_length - x) - sin * (y0 - y) + x;
		float y2 = cos * (y0 - y) + sin * (x0 + x_length - x) + y;
		float x3 = cos * (x0 - x) - sin * (y0 + y_length - y) + x;
		float y3 = cos * (y0 + y_length - y) + sin * (x0 - x) + y;
		float x4 = cos * (x0 + x_length - x) - sin * (y0 + y_length - y) + x;
		float y4 = cos * (y0 + y_length - y) + sin * (x0 + x_length - x) + y;

		float xtemp, ytemp, ymin = 0, ymax = 0;

		// Reorder the corners according to the quadrant of the angle.
		if (angle >= 0 & angle <= Math.PI / 2) {
			xtemp = x1;
			ytemp = y1;
			x1 = x3;
			y1 = y3;
			x3 = x4;
			y3 = y4;
			x4 = x2;
			y4 = y2;
			x2 = xtemp;
			y2 = ytemp;
		}

		else if (angle > Math.PI / 2 & angle <= Math.PI) {
			xtemp = x1;
			ytemp = y1;
			x1 = x4;
			y1 = y4;
			x4 = xtemp;
			y4 = ytemp;
			xtemp = x2;
			ytemp = y2;
			x2 = x3;
			y2 = y3;
			x3 = xtemp;
			y3 = ytemp;

		} else if (angle > Math.PI & angle <= 3 * Math.PI / 2) {
			xtemp = x1;
			ytemp = y1;
			x1 = x2;
			y1 = y2;
			x2 = x4;
			y2 = y4;
			x4 = x3;
			y4 = y3;
			x3 = xtemp;
			y3 = ytemp;
		}

		// Each vertical grid line i * boxLength crossing the rectangle is visited, clamped to the
		// grid. With boxLength 10, x1 = 23 and x4 = 57, the lines are 30, 40 and 50 (i = 3 to 5).
		int imin = (int) Math.max(Math.ceil(x1 / boxLength), 0);
		double imax = Math.min(Math.floor(x4 / boxLength), xBoxes - 1);

		for (int i = imin; i <= imax; i++) {
			// The height range on this line is found by linear interpolation along whichever edge
			// spans that x. ymin comes from the upper chain 1-2-4 and ymax from the lower chain
			// 1-3-4.
			if ((i * boxLength) <= x2)
				ymin = y1 + (y2 - y1) * (i * boxLength - x1) / (x2 - x1);
			else
				ymin = y2 + (y4 - y2) * (i * boxLength - x2) / (x4 - x2);

			if ((i * boxLength) <= x3)
				ymax = y1 + (y3 - y1) * (i * boxLength - x1) / (x3 - x1);
			else
				ymax = y3 + (y4 - y3) * (i * boxLength - x3) / (x4 - x3);

			int jmin = (int) Math.max(Math.floor(ymin / boxLength), 0);
			double jmax = Math.min(Math.floor(ymax / boxLength), yBoxes - 1);
			for (int j = jmin; j <= jmax; j++) {
				try {
					// The key i * yBoxes + j is unique per box while j < yBoxes, so the TreeMap
					// keeps a box found twice only once. With yBoxes 8, box (2, 3) has key 19. An
					// index outside the grid throws and that box is skipped.
					covering.put(new Integer(i * yBoxes + j), boxes[i][j]);
				} catch (Exception e) {
				}
			}
		}
		// This second pass runs along the horizontal grid lines between the top and bottom corners
		// and adds the box reached on the left side. Above y1 the line meets edge 1-2, giving the
		// box just above it (row j - 1); below y1 it meets edge 1-3, giving the box just below it
		// (row j).
		int jmin = (int) Math.max(Math.ceil(y2 / boxLength), 1);
		double jmax = Math.min(Math.floor(y3 / boxLength), yBoxes);

		for (int j = jmin; j <= jmax; j++) {
			// note : the first box has already been done.
			float xmin = 0;
			if ((j * boxLength) <= y1) {
				xmin = x1 + (j * boxLength - y1) / (y2 - y1) * (x2 - x1);
				int i = (int) Math.floor(xmin / boxLength);
				try {
					covering.put(new Integer(i * yBoxes + j - 1), boxes[i][j - 1]);
				} catch (Exception e) {
				}
			} else {
				xmin = x1 + (j * boxLength - y1) / (y3 - y1) * (x3 - x1);
				int i = (int) Math.floor(xmin / boxLength);
				if (j < yBoxes) {
					try {
						covering.put(new Integer(i * yBoxes + j), boxes[i][j]);
					} catch (Exception e) {
					}
				}
			}
		}

		// The boxes of the four corners.
		try {
			// The boxes holding each corner are added too; a rectangle lying inside a single box
			// crosses no grid line and is found only here.
			covering.put(new Integer((int) Math.floor(x1 / boxLength) * yBoxes
					+ (int) (y1 / boxLength)), boxes[(int) (x1 / boxLength)][(int) (y1 / boxLength)]);
		} catch (Exception e) {
		}
		try {
			covering.put(new Integer((int) Math.floor(x2 / boxLength) * yBoxes
					+ (int) (y2 / boxLength)), boxes[(int) (x2 / boxLength)][(int) (y2 / boxLength)]);
		} catch (Exception e) {
		}
		try {
			covering.put(new Integer((int) Math.floor(x3 / boxLength) * yBoxes
					+ (int) (y3 / boxLength)), boxes[(int) (x3 / boxLength)][(int) (y3 / boxLength)]);
		} catch (Exception e) {
		}

		try {
			covering.put(new Integer((int) Math.floor(x4 / boxLength) * yBoxes
					+ (int) (y4 / boxLength)), boxes[(int) (x4 / boxLength)][(int) (y4 / boxLength)]);
		} catch (Exception e) {
		}
		// Move the collected boxes, in key order, into the result.
		Vector v = new Vector();
		Object key = null, o = null;
		// Draining by firstKey yields the boxes in ascending key order, column by column. firstKey
		// throws on an empty map, which ends the loop and also covers an empty result.
		try {
			key = covering.firstKey();
		} catch (Exception e) {
			key = null;
		}
		while (key != null) {
			o = covering.remove(key);
			if (o != null)
				v.add(o);
			try {
				key = covering.firstKey();
			} catch (Exception e) {
				key = null;
			}
		}
		return v;
	}

	private Vector computeIntersectedBoxes() {
		// The exact angle 0 and the exact right angles go to the map's axis-aligned lookup with
		// the bounding box of the turned rectangle. Widths and heights swap for quarter turns. A
		// half turn mirrors the rectangle through the center: with x = 10, x0 = 9 and x_length = 4
		// it spans 9 to 13 before and 7 to 11 after.
		if (angle == 0)
			return map.getCoveringBoxes(x0, y0, x_length, y_length);
		else if (angle == (float) (3 * Math.PI / 2))
			return map.getCoveringBoxes(x + y0 - y, y - x_length
					- x0 + x, y_length, x_length);
		else if (angle == (float) Math.PI)
			return map.getCoveringBoxes(x + (x - x0) - x_length, y
					+ (y - y0) - y_length, x_length, y_length);
		else if (angle == (float) (Math.PI / 2))
			return map.getCoveringBoxes(x - y0 + y - y_length,
					y + x0 - x, y_length, x_length);
		else
			return getCoveringBoxes();
	}

	private void refreshIntersectedBoxes() {
		// Unregistering must come before the list is replaced, otherwise the old boxes keep the
		// Element registered. Both calls do nothing while no Element is set.
		unregisterBoxes();
		intersectedBoxes = computeIntersectedBoxes();
		registerBoxes();
	}

	/**
	 * @return The vector of the Boxes which collide with this Area.
	 */
	public Vector getIntersectedBoxes() {
		return intersectedBoxes;
	}

	private float vectorial(float px, float py, float ax, float ay,
			float bx, float by) {
		// This is the cross product of (a - p) and (b - p). It is zero when p lies on line ab, and
		// its sign tells the side. For example, p = (0, 0), a = (1, 0), b = (0, 1) gives 1.
		return (ax - px) * (by - py) - (ay - py) * (bx - px);
	}

	/**
	 * @param px The x of the tested point.
	 * @param py the y of the tested point.
	 * @return true if the tested point collides with this Area.
	 */
	public boolean isIn(float px, float py) {
		float x1 = cos * (x0 - x) - sin * (y0 - y) + x;
		float y1 = cos * (y0 - y) + sin * (x0 - x) + y;
		float x2 = cos * (x0 + x_length - x) - sin * (y0 - y) + x;
		float y2 = cos * (y0 - y) + sin * (x0 + x_length - x) + y;
		float x3 = cos * (x0 - x) - sin * (y0 + y_length - y) + x;
		float y3 = cos * (y0 + y_length - y) + sin * (x0 - x) + y;
		float x4 = cos * (x0 + x_length - x) - sin * (y0 + y_length - y) + x;
		float y4 = cos * (y0 + y_length - y) + sin * (x0 + x_length - x) + y;
		// The point is between the parallel sides 1-2 and 3-4 when its two cross products differ
		// in sign, and likewise for sides 1-3 and 2-4. A zero passes, so points on the border are
		// inside.
		boolean result = (vectorial(px, py, x1, y1, x2, y2)
				* vectorial(px, py, x3, y3, x4, y4) <= 0 & vectorial(px, py, x1, y1, x3,
				y3)
				* vectorial(px, py, x2, y2, x4, y4) <= 0);
		return result;
	}

	/**
	 * @return Same as <code>isCrashingElements(Vector)</code> where the Vector
	 * will be the freshly computed intersected boxes.
	 * @see #isCrashingElements(Vector v)
	 */
	public boolean isCrashingElements() {
		return isCrashingElements(computeIntersectedBoxes());
	}

	/**
	 * @param v A Vector of boxes to search on.
	 * @return true if one of the boxes of the given vector is not free for the
	 * Element this Area belongs to, or contains something else than only that
	 * Element. Note that the special case <code>v == null</code> is
	 * considered as true.
	 */
	public boolean isCrashingElements(Vector v) {
		if (v == null)
			return true;
		for (int i = 0; i < v.size(); i++) {
			Box b = (Box) v.get(i);
			if (!b.isFreeFor(element))
				return true;
			int s = b.getContents().size();
			// & binds tighter than |, so this holds for two or more contents, or for one content
			// that is not this Element.
			if (s > 1 | s == 1 & !b.getContents().contains(element))
				return true;
		}
		return false;
	}

	/**
	 * @return It returns 4 points, for this area. This is for the
	 * <code>intersect(Vector)</code> function.
	 */
	public Vector getPolygon() {
		Vector v = new Vector();
		float x1 = cos * (x0 - x) - sin * (y0 - y) + x;
		float y1 = cos * (y0 - y) + sin * (x0 - x) + y;
		float x2 = cos * (x0 + x_length - x) - sin * (y0 - y) + x;
		float y2 = cos * (y0 - y) + sin * (x0 + x_length - x) + y;
		float x3 = cos * (x0 - x) - sin * (y0 + y_length - y) + x;
		float y3 = cos * (y0 + y_length - y) + sin * (x0 - x) + y;
		float x4 = cos * (x0 + x_length - x) - sin * (y0 + y_length - y)
				+ x;
		float y4 = cos * (y0 + y_length - y) + sin * (x0 + x_length - x)
				+ y;
		float[] p1 = new float[2];
		p1[0] = x1;
		p1[1] = y1;
		float[] p2 = new float[2];
		p2[0] = x2;
		p2[1] = y2;
		float[] p3 = new float[2];
		p3[0] = x3;
		p3[1] = y3;
		float[] p4 = new float[2];
		p4[0] = x4;
		p4[1] = y4;
		// Points are added in the order 1, 2, 4, 3 so that they go round the rectangle.
		// intersect(Vector) treats consecutive points as sides.
		v.add(p1);
		v.add(p2);
		v.add(p4);
		v.add(p3);
		return v;
	}

	/**
	 * @return true, this Area is a polygon of 4 points.
	 */
	public boolean isPolygon() {
		return true;
	}

	/**
	 * @param ax The x of the first intersected point of the tested segment.
	 * @param ay The y of the first intersected point of the tested segment.
	 * @param bx The x of the second intersected point of the tested segment.
	 * @param by The y of the second intersected point of the tested segment.
	 * @return true if the given segment intersect this Area.
	 */
	public boolean intersect(float ax, float ay, float bx, float by) {
		float x1 = cos * (x0 - x) - sin * (y0 - y) + x;
		float y1 = cos * (y0 - y) + sin * (x0 - x) + y;
		float x2 = cos * (x0 + x_length - x) - sin * (y0 - y) + x;
		float y2 = cos * (y0 - y) + sin * (x0 + x_length - x) + y;
		float x3 = cos * (x0 - x) - sin * (y0 + y_length - y) + x;
		float y3 = cos * (y0 + y_length - y) + sin * (x0 - x) + y;
		float x4 = cos * (x0 + x_length - x) - sin * (y0 + y_length - y) + x;
		float y4 = cos * (y0 + y_length - y) + sin * (x0 + x_length - x) + y;

		// Each clause is a straddle test of the given segment against one side: corners 1-2, 2-4,
		// 3-4 or 3-1. The endpoints must lie on opposite sides of that line, and the two corners on
		// opposite sides of the given segment's line. A zero product passes, so touching counts as
		// intersecting.
		return (((vectorial(ax, ay, x1, y1, x2, y2)
				* vectorial(bx, by, x1, y1, x2, y2)) <= 0 & vectorial(x1, y1, ax, ay,
				bx, by)
				* vectorial(x2, y2, ax, ay, bx, by) <= 0)
				| ((vectorial(ax, ay, x2, y2, x4, y4)
						* vectorial(bx, by, x2, y2, x4, y4)) <= 0 & vectorial(x2, y2, ax,
						ay, bx, by)
						* vectorial(x4, y4, ax, ay, bx, by) <= 0)
				| ((vectorial(ax, ay, x3, y3, x4, y4)
						* vectorial(bx, by, x3, y3, x4, y4)) <= 0 & vectorial(x3, y3, ax,
						ay, bx, by)
						* vectorial(x4, y4, ax, ay, bx, by) <= 0)
				| ((vectorial(ax, ay, x3, y3, x1, y1)
						* vectorial(bx, by, x3, y3, x1, y1)) <= 0 & vectorial(x3, y3, ax,
						ay, bx, by)
						* vectorial(x1, y1, ax, ay, bx, by) <= 0));
	}

	/**
	 * @param p1 The area to test. It will be considered as a polygon such as
	 * one returned by <code>getPolygon()</code>.
	 * @return <code>true</code> if the given area intersect this Area.
	 * @see #getPolygon()
	 */
	public boolean intersect(Vector p1) {
		float x1 = cos * (x0 - x) - sin * (y0 - y) + x;
		float y1 = cos * (y0 - y) + sin * (x0 - x) + y;
		float x2 = cos * (x0 + x_length - x) - sin * (y0 - y) + x;
		float y2 = cos * (y0 - y) + sin * (x0 + x_length - x) + y;
		float x3 = cos * (x0 - x) - sin * (y0 + y_length - y) + x;
		float y3 = cos * (y0 + y_length - y) + sin * (x0 - x) + y;
		float x4 = cos * (x0 + x_length - x) - sin * (y0 + y_length - y) + x;
		float y4 = cos * (y0 + y_length - y) + sin * (x0 + x_length - x) + y;

		int n = p1.size();
		float[] temp;
		float ax, ay, bx, by;
		// Consecutive points of p1 form its edges, and the edge from the last point back to the
		// first is tested after the loop. With fewer than two points there is no edge and the
		// result is false.
		for (int i = 0; i < n - 1; i++) {
			temp = (float[]) p1.get(i);
			ax = temp[0];
			ay = temp[1];
			temp = (float[]) p1.get(i + 1);
			bx = temp[0];
			by = temp[1];
			if (((vectorial(ax, ay, x1, y1, x2, y2)
					* vectorial(bx, by, x1, y1, x2, y2)) <= 0 & vectorial(x1, y1, ax,
					ay, bx, by)
					* vectorial(x2, y2, ax, ay, bx, by) <= 0)
					| ((vectorial(ax, ay, x2, y2, x4, y4)
							* vectorial(bx, by, x2, y2, x4, y4)) <= 0 & vectorial(x2, y2, ax,
							ay, bx, by)
							* vectorial(x4, y4, ax, ay, bx, by) <= 0)
					| ((vectorial(ax, ay, x3, y3, x4, y4)
							* vectorial(bx, by, x3, y3, x4, y4)) <= 0 & vectorial(x3, y3, ax,
							ay, bx, by)
							* vectorial(x4, y4, ax, ay, bx, by) <= 0)
					| ((vectorial(ax, ay, x3, y3, x1, y1)
							* vectorial(bx, by, x3, y3, x1, y1)) <= 0 & vectorial(x3, y3, ax,
							ay, bx, by)
							* vectorial(x1, y1, ax, ay, bx, by) <= 0))
				return true;
		}
		if (n > 1) {
			temp = (float[]) p1.get(n - 1);
			ax = temp[0];
			ay = temp[1];
			temp = (float[]) p1.get(0);
			bx = temp[0];
			by = temp[1];
			return ((vectorial(ax, ay, x1, y1, x2, y2)
					* vectorial(bx, by, x1, y1, x2, y2) <= 0 & vectorial(x1, y1, ax,
					ay, bx, by)
					* vectorial(x2, y2, ax, ay, bx, by) <= 0)
					| (vectorial(ax, ay, x2, y2, x4, y4)
							* vectorial(bx, by, x2, y2, x4, y4) <= 0 & vectorial(x2, y2, ax,
							ay, bx, by)
							* vectorial(x4, y4, ax, ay, bx, by) <= 0)
					| (vectorial(ax, ay, x3, y3, x4, y4)
							* vectorial(bx, by, x3, y3, x4, y4) <= 0 & vectorial(x3, y3, ax,
							ay, bx, by)
							* vectorial(x4, y4, ax, ay, bx, by) <= 0)
					| (vectorial(ax, ay, x3, y3, x1, y1)
							* vectorial(bx, by, x3, y3, x1, y1) <= 0 & vectorial(x3, y3, ax,
							ay, bx, by)
							* vectorial(x1, y1, ax, ay, bx, by) <= 0));
		} else
			return false;
	}

	/**
	 * @param a The Area to test.
	 * @return true if the given Area intersect this Area.
	 */
	public boolean intersect(Area a) {
		return a.intersect(getPolygon()) || isIn(a.getX(), a.getY()) || a.isIn(x, y);
	}

	/**
	 * @return The accurate value of <code>isCrashingElements()</code>.
	 * @see #isCrashingElements()
	 */
	public boolean exactIsCrashingElements() {
		return exactIsCrashingElements(computeIntersectedBoxes());
	}

	/**
	 * @param v The vector of squares to ask about.
	 * @return The accurate value of
	 * <code>isCrashingElements(Vector v)</code>. This one tests the
	 * intersection of this Area with the Area of every other Element in the
	 * given boxes.
	 * @see #isCrashingElements(Vector v)
	 */
	public boolean exactIsCrashingElements(Vector v) {
		if (v == null)
			return true;
		for (int i = 0; i < v.size(); i++) {
			Box b = (Box) v.get(i);
			if (!b.isFreeFor(element))
				return true;
			Iterator it = b.getContents().iterator();
			while (it.hasNext()) {
				Element el = (Element) it.next();
				// Only other Elements are tested, and they crash only if their Area really meets
				// this one, not merely because they share a box.
				if (el != element && el.getArea().intersect(this))
					return true;
			}
		}
		return false;
	}

	/**
	 * Translates this Area by the given distances, unless it would leave the
	 * map.
	 * @param x the x of the translation.
	 * @param y the y of the translation.
	 * @return true if the translation has been successful.
	 * @see #simuleTranslate(float x, float y)
	 */
	public boolean translate(float x, float y) {
		// refreshValues runs before inMap because the corner test reads the cached x0, y0, cos and
		// sin. On failure the old position is restored and the registered boxes are left as they
		// were.
		float backX = this.x, backY = this.y;
		this.x += x;
		this.y += y;
		refreshValues();
		if (inMap()) {
			refreshIntersectedBoxes();
			return true;
		} else {
			this.x = backX;
			this.y = backY;
			refreshValues();
			return false;
		}
	}

	/**
	 * @param x The new x.
	 * @return Always <code>false</code>: not supported.
	 */
	public boolean setX(float x) {
		return false;
	}

	/**
	 * @param y The new y.
	 * @return Always <code>false</code>: not supported.
	 */
	public boolean setY(float y) {
		return false;
	}

	private void setSimuled(Vector v) {
		lastX = x;
		lastY = y;
		lastAngle = angle;
		lastXlength = x_length;
		lastYlength = y_length;
		lastX0t = x0_t;
		lastY0t = y0_t;
		lastV = v;
	}

	/**
	 * Do something close to
	 * <code>translate(float, float)</code> but does not execute it: the
	 * impact of this translation is kept and can be confirmed later by
	 * <code>confirmSimuled()</code>.
	 * @param x The x of the distance of the new translation.
	 * @param y The y of the distance of the new translation.
	 * @return null if the translation is impossible (regarding to the map
	 * boundaries): in this case the translation will not be simuled, otherwise
	 * the vector of the intersected boxes of the translated area.
	 * @see #translate(float x, float y)
	 * @see #confirmSimuled()
	 */
	public Vector simuleTranslate(float x, float y) {
		float backX = this.x, backY = this.y;
		this.x += x;
		this.y += y;
		refreshValues();
		// When the move fails, the restored current values are recorded as the simulation, so a
		// later confirmSimuled() leaves the geometry unchanged. On success, setSimuled must run
		// while the fields still hold the moved values, before they are put back.
		if (!inMap()) {
			this.x = backX;
			this.y = backY;
			setSimuled(intersectedBoxes);
			refreshValues();
			return null;
		} else {
			Vector v = computeIntersectedBoxes();
			setSimuled(v);
			this.x = backX;
			this.y = backY;
			refreshValues();
			return v;
		}
	}

	/**
	 * Confirms the values set by a simuled modification (one of those who
	 * begins by "simule").
	 * @see #simuleRotate(float angle)
	 * @see #simuleTranslate(float x, float y)
	 * @see #simuleRescale(float xS, float yS)
	 */
	public void confirmSimuled() {
		// The recorded values are absolute, so any translate, rotate or rescale made since the
		// simulation is overwritten. inMap is not checked again here.
		x = lastX;
		y = lastY;
		angle = lastAngle;
		x_length = lastXlength;
		y_length = lastYlength;
		x0_t = lastX0t;
		y0_t = lastY0t;
		unregisterBoxes();
		intersectedBoxes = lastV;
		registerBoxes();
		// This must run after the fields are set so that the cached cos, sin, x0 and y0 match
		// them.
		refreshValues();
	}

	private float toZero2PI(float f) {
		// This brings the angle into 0 to 2 PI. IEEEremainder gives a value in [-PI, PI], and
		// negatives are shifted up by 2 PI: -PI / 2 becomes 3 PI / 2, and 7 becomes about 0.717.
		double t = Math.IEEEremainder(f, 2 * Math.PI);
		if (t < 0)
			return (float) (t + 2 * Math.PI);
		else
			return (float) t;
	}

	/**
	 * Adds the given value to the angle.
	 * @param angle The value (in radians) to add to the angle of this Area.
	 * @return <code>false</code> if the operation fail, true otherwise.
	 */
	public boolean rotate(float angle) {
		float backAngle = this.angle;
		this.angle = toZero2PI(this.angle + angle);
		refreshValues();
		if (inMap()) {
			refreshIntersectedBoxes();
			return true;
		} else {
			this.angle = backAngle;
			refreshValues();
			return false;
		}
	}

	/**
	 * Sets the angle to the given value (in radians).
	 * @param a the new angle (in radians) of the Area.
	 * @return <code>false</code> if the operation fail, true otherwise.
	 */
	public boolean setAngle(float a) {
		float backA = angle;
		angle = toZero2PI(a);
		refreshValues();
		if (inMap()) {
			refreshIntersectedBoxes();
			return true;
		} else {
			angle = backA;
			refreshValues();
			return false;
		}
	}

	/**
	 * Do something close to <code>rotate(float)</code> but does not execute
	 * it: the impact of this rotate is kept and can be confirmed later by
	 * <code>confirmSimuled()</code>.
	 * @param angle The value to add to the angle of this Area in order to
	 * compute what it could be obtained if this Area would be rotated.
	 * @return null if the rotation is impossible (regarding to the map
	 * boundaries): in this case the rotation will not be simuled, otherwise
	 * the vector of the intersected boxes of the rotated area.
	 * @see #rotate(float angle)
	 * @see #confirmSimuled()
	 */
	public Vector simuleRotate(float angle) {
		float backAngle = this.angle;
		this.angle = toZero2PI(this.angle + angle);
		refreshValues();
		if (!inMap()) {
			this.angle = backAngle;
			setSimuled(intersectedBoxes);
			refreshValues();
			return null;
		} else {
			Vector v = computeIntersectedBoxes();
			setSimuled(v);
			this.angle = backAngle;
			refreshValues();
			return v;
		}
	}

	/**
	 * Scales the area.
	 * @param x The scale of the horizontal re-scaling.
	 * @param y The scale of the vertical re-scaling.
	 * @return <code>false</code> if the re-scaled area would leave the map,
	 * true otherwise.
	 * @see #simuleRescale(float xS, float yS)
	 */
	public boolean rescale(float x, float y) {
		float backXl = x_length, backYl = y_length, backx0t = x0_t, backy0t = y0_t;
		// x0_t and y0_t scale with the lengths, so the center keeps its place within the
		// rectangle. x0_t = -5 with x_length 10, scaled by 2, becomes -10 with 20.
		x_length = x_length * x;
		y_length = y_length * y;
		x0_t = x0_t * x;
		y0_t = y0_t * y;
		refreshValues();
		if (inMap()) {
			refreshIntersectedBoxes();
			return true;
		} else {
			x_length = backXl;
			y_length = backYl;
			x0_t = backx0t;
			y0_t = backy0t;
			refreshValues();
			return false;
		}
	}

	/**
	 * Same as <code>rescale(float, float)</code> but does not performs that
	 * rescale: it just simules it (see <code>confirmSimuled()</code>).
	 * @param xS The scale of the horizontal re-scaling.
	 * @param yS The scale of the vertical re-scaling.
	 * @return null if the re-scaling is impossible (regarding to the map
	 * boundaries): in this case the re-scaling will not be simuled, otherwise
	 * the vector of the intersected boxes of the re-scaled area.
	 * @see #rescale(float x, float y)
	 * @see #confirmSimuled()
	 */
	public Vector simuleRescale(float xS, float yS) {
		float backXl = x_length, backYl = y_length, backx0t = x0_t, backy0t = y0_t;
		x_length *= xS;
		y_length *= yS;
		x0_t *= xS;
		y0_t *= yS;
		refreshValues();
		if (!inMap()) {
			x_length = backXl;
			y_length = backYl;
			x0_t = backx0t;
			y0_t = backy0t;
			setSimuled(intersectedBoxes);
			refreshValues();
			return null;
		} else {
			Vector v = computeIntersectedBoxes();
			setSimuled(v);
			x_length = backXl;
			y_length = backYl;
			x0_t = backx0t;
			y0_t = backy0t;
			refreshValues();
			return v;
		}
	}

	/**
	 * @return true if this Area is in map areas.
	 */
	public boolean inMap() {
		float x1 = cos * (x0 - x) - sin * (y0 - y) + x;
		float y1 = cos * (y0 - y) + sin * (x0 - x) + y;
		float x2 = cos * (x0 + x_length - x) - sin * (y0 - y) + x;
		float y2 = cos * (y0 - y) + sin * (x0 + x_length - x) + y;
		float x3 = cos * (x0 - x) - sin * (y0 + y_length - y) + x;
		float y3 = cos * (y0 + y_length - y) + sin * (x0 - x) + y;
		float x4 = cos * (x0 + x_length - x) - sin * (y0 + y_length - y) + x;
		float y4 = cos * (y0 + y_length - y) + sin * (x0 + x_length - x) + y;
		// All four corners must lie in [0, xmax] x [0, ymax], borders included. The rectangle is
		// convex, so this keeps it wholly in the map.
		return (x1 >= 0 & x2 >= 0 & x3 >= 0 & x4 >= 0 & y1 >= 0 & y2 >= 0
				& y3 >= 0 & y4 >= 0 & x1 <= xmax & x2 <= xmax & x3 <= xmax & x4 <= xmax
				& y1 <= ymax & y2 <= ymax & y3 <= ymax & y4 <= ymax);
	}

	/**
	 * Draws the image and not the Area.
	 * @param g The drawing context.
	 */
	public void draw(Drawing g) {
		// Nothing is drawn until an Element is set.
		if (element != null)
			g.drawImage(element.getImage(), x0, y0, x_length, y_length,
					angle, x, y);
	}

	/**
	 * @param g
	 *           The drawing area to fill.
	 * @param c
	 *           The fill color.
	 */
	public void fill(Drawing g, Color c) {
		g.setColor(c);
		// Only an angle of exactly 0 uses the unrotated fill.
		if (angle == 0)
			g.fillRect(x0, y0, x_length, y_length);
		else
			g.fillRect(x0, y0, x_length, y_length, angle, x, y);
	}

	/**
	 * @param g
	 *           The drawing area to draw on.
	 * @param c
	 *           The color of the border.
	 */
	public void drawBorder(Drawing g, Color c) {
		g.setColor(c);
		g.drawRect(x0, y0, x_length, y_length, angle, x, y);
	}

	/**
	 * Draws the Area in <code>c</code> and border.
	 * @param g The drawing context.
	 * @param c The color.
	 */
	public void highlight(Drawing g, Color c) {
		g.setColor(c);
		g.fillRect(x0, y0, x_length, y_length, angle, x, y);
		g.setColor(Color.BLACK);
		g.drawRect(x0, y0, x_length, y_length, angle, x, y);
	}

	public String[][] getProperties() {
		String[][] ret = new String[6][2];
		String[] p1 = { "x", new Float(x).toString() };
		String[] p2 = { "y", new Float(y).toString() };
		String[] p3 = { "x_length", new Float(x_length).toString() };
		String[] p4 = { "y_length", new Float(y_length).toString() };
		String[] p5 = { "angle (in degrees)",
				new Float(180 * angle / Math.PI).toString() };
		String[] p6 = { "intersected boxes",
				new Integer(intersectedBoxes.size()).toString() };
		ret[0] = p1;
		ret[1] = p2;
		ret[2] = p3;
		ret[3] = p4;
		ret[4] = p5;
		ret[5] = p6;
		return ret;
	}

	public void setProperties(String s1, String s2) {
		// setX and setY always return false, so "x" and "y" have no effect. A length is set by
		// rescaling with the ratio new / old (x_length 10 set to 25 scales by 2.5). Degrees become
		// radians, so 90 gives PI / 2. Parse errors are swallowed and leave the Area unchanged.
		try {
			if (s1.equals("x"))
				setX(Float.parseFloat(s2));
			else if (s1.equals("y"))
				setY(Float.parseFloat(s2));
			else if (s1.equals("x_length"))
				rescale(Float.parseFloat(s2) / x_length, 1);
			else if (s1.equals("y_length"))
				rescale(1, Float.parseFloat(s2) / y_length);
			else if (s1.equals("angle (in degrees)"))
				setAngle(Float.parseFloat(s2) / 180 * (float) Math.PI);
		} catch (Exception e) {
		}
	}

	/**
	 * @see java.lang.Cloneable
	 * @return A RectangularArea2 with the same values as this Area.
	 */
	public Object clone() {
		// The copy is a new RectangularArea2 built from this Area's map, center, lengths, angle
		// and offsets.
		return new RectangularArea2(map, x, y, x_length, y_length, angle,
				x0_t, y0_t);
	}
}
