package sema;

import java.awt.Color;
import java.util.Vector;

/** This interface provides you geometrical possibilities operating as well in
    real unit system as in {@link Map#boxLength box} system. */
/*
    There is two ways to get area crashing: using only boxes or using a more
    complex way. Idea of polygons:
    * rectangle: if elements are crashing, necessary have common boxes. The
      converse is of course not true.
    / shape: when a shape (or element) is created, a polygon is created (when
      the shape is created from a file, the shapes of the polygon have to be
      provided, or if there are not provided, all the box makes a polygon),
      which is in fact the intersection of the shape with the map. _Most of the
      {@link Element} positioning methods will call the {@link
      Map#boxIsFree(float x, float y, Element element) boxIsFree} method
      which, depending of the case, will use {@link #isCrashingElements()} or
      {@link #exactIsCrashingElements()}_.
    * any other shape: it is not sure to keep...
*/

public interface Area {

    /** Sets {@link #element}. */
    public void setElement (Element element);

    /** Gets {@link #x}. */
    public float getX ();

    /** Gets {@link #y}. */
    public float getY ();

    /** Tries to move the area such that {@link #getX()} being
        <code>x</code>.

        @return true if the move is possible, en false if not (then there is no
        move). */
    public boolean setX (float x);

    /** Tries to move the area such that {@link #getY()} being
        <code>y</code>.

        @return true if the move is possible, en false if not (then there is no
        move). */
    public boolean setY (float y);

    /** Gets the current angle (rotation angle from the original orientation in
        clock-wise) in [0 ; 2&pi;]. */
    public float getAngle ();

    /** Tries to move the area such that {@link #getAngle()} being
        <code>angle</code> in radians and ***desiding*** automatically
        (using a criteria to be precised) in witch way will be the rotation.
        If the gived angle is negativ or superior to 2&pi;, it is first
        {@link #normalizeAngle normalized}. */
    public boolean setAngle (float angle);

    /** Gets {@link #boxes}. */
    public Vector getIntersectedBoxes ();

    /** Does the area contain a point defined in real coordinates? */
    public boolean isIn (float x, float y);

    /** Is the area totally in the {@link World#getMap() map}? */
    public boolean inMap ();

    /** Is the area crossing an area of another element of the world?

        @see #isCrashingElements(Vector boxes)
        @see MovingElement.MoveEvent#isCrashing() */
    public boolean isCrashingElements ();

    /** Is the area crossing an area of another element of the world?

        @param boxes the boxes that the area will occupy, included in {@link
        #inMap() the map}.

        @see #isCrashingElements() */
    public boolean isCrashingElements (Vector boxes);

    /** Is the area really crossing an area of another element of the world
        (using only {@link #polygon})?

        @see #exactIsCrashingElements(Vector boxes)
        @see MovingElement.MoveEvent#exactIsCrashing() */
    public boolean exactIsCrashingElements ();

    /** Is the area really crossing an area of another element of the world
        (using only {@link #polygon})?

        @param boxes the boxes that the area will occupy.

        @see #exactIsCrashingElements() */
    public boolean exactIsCrashingElements (Vector boxes);

    /** Gets {@link #polygon}. */
    public Vector getPolygon ();

    /** Does the area use polygon? */
    public boolean isPolygon ();

    /** Does the line between the two points of the parameter (x_1,y_1) and
        (x_2,y_2) cross the area? */
    public boolean intersect (float x1, float y1, float x2, float y2);

    /** Does the area intersect another one? */
    public boolean intersect (Area area);

    /** Does the area intersect a polygon? */
    public boolean intersect (Vector polygon);

    /** Move the area (and {@link Element#getImage() image}) of the move given
        in parameters. */
    public boolean translate (float dx, float dy);
	
    /** Rotate the area (and {@link Element#getImage() image}) of the angle
        given in parameters. If the gived angle is negativ or superior to
        2&pi;, it is first {@link #normalizeAngle normalized}. */
    public boolean rotate (float dAngle);
	
    /** Rescale the area (and {@link Element#getImage() image}) of the factors
        given in parameters. <code>1</code> as <code>factor</code> means
        keeping as it is. */
    public boolean rescale (float kx, float ky);

    /** Translate the area theorically: no graphics and no {@link #polygon}
        are modified (you have to {@link #confirmSimuled confirm} to do it). */
    public Vector simuleTranslate (float dx, float dy);

    /** Rotate the area theorically: no graphics and no {@link #polygon}
        are modified (you have to {@link #confirmSimuled confirm} to do it). */
    Vector simuleRotate (float angle);

    /** Rescale the area theorically: no graphics and no {@link #polygon}
        are modified (you have to {@link #confirmSimuled confirm} to do it). */
    Vector simuleRescale (float kx, float ky);

    /** Confirms and performs the last simuled action. */
    public void confirmSimuled ();

    /** Draws the area. */
    public void draw (Drawing g);

    /** Fills the area with a color. */
    public void fill (Drawing g, Color color);

    /** Draws the border of the area with a color. */
    public void drawBorder (Drawing g, Color color);

    /** Highlights the area with a color. */
    public void highlight (Drawing g, Color color);

    /** Gets the properties of the area (data used by the GUI). */
    public String[][] getProperties ();

    /** Sets the <code>property</code> at the wanted <code>value</code> (data
        used by the GUI). */
    public void setProperties (String property, String value);

    /** Creates a clone of the area. */
    public Object clone ();

}
