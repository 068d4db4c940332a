package sema;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

/** Every draw order in Sema are following from here. This avoids most of the
    covariances (an {@link Element} have its {@link Box#image image} and its
    {@link Area#fill(Drawing, Color) fillColor}, for instance). */
public class Drawing {

    /** While drawing, refers to the {@link Graphics} object that has been
	given back by the GUI. */
    private Graphics2D g;

    /** Half of the side of a box on the {@link GUI GUI's} drawing window
        in percents (for instance, if this value is 50 and if the {@link #zoom}
        is 1, the length of a box in pixels equals to {@link Map#boxLength}). */
    public final float boxFactor;

    /** The number of pixels used for one box on the {@link GUI GUI's} drawing
        window with a {@link #zoom} equal to 1. It is {@link
        #pixelsByUnitZoom1x} multiplied by the box length. */
    public final float pixelsByBoxZoom1x; 

   
    /** The number of pixels on the {@link GUI GUI's} drawing window needed
	to draw a length of one {@link Map#getUnit unit} of the map,
	with a {@link #zoom} equal to 1. It is approximatly the same
    number in X and Y directions. */
    public final float pixelsByUnitZoom1x;

    /** The distance between the left border of the {@link GUI GUI's} drawing
	window and the horizontal position of the center of the {@link World#getMap
	map}. */
    public final float centerX;
    
    /** The distance between the top border of the {@link GUI GUI's} drawing
	window and the vertical position of the center of the {@link World#getMap
	map}. */
    public final float centerY;

    /** The minimal {@link #getZoom() zoom}. */
    public final float minZoom;

    /** The maximal {@link #getZoom() zoom}. */
    public final float maxZoom;

    /** The minimal {@link World#getTFactor tFactor}. */
    public final float minTfactor;

    /** The maximal {@link World#getTFactor tFactor}. */
    public final float maxTfactor;

    /** The value of {@link World#getTFactor tFactor} to synchronise the
	{@link World#getTime virtual time} with the {@link
	java.lang.System#currentTimeMillis real time}. */
    public final float tFactor;

    /** The value of the {@link World#getTime virtual time}, in {@link
	#pixelsByUnitZoom1x units}, between two screenings of the world. */
    public final float virtualDelay;

    /** The {@link java.lang.System#currentTimeMillis real time} (in
	milliseconds) between two screenings of the world. */
    public final int realDelay;

    /** The zoom of the {@link GUI GUI's} drawing window. It can be altered if
        {@link World#getGUI() GUI} is graphical using {@link
        GUIWithScrollbars}. This is for instance the {@link GUI GUI's} parameter
        that manages the scrolling of the drawing window. */
    private float zoom;
    
    /**
     * Both stay 0 until setZoom() is called. The constructor stores zoom without computing them.
     */
    private float pbu;
    private float pbb;

    public Drawing(float PXUZ1x, float boxLength, float minZoom, float maxZoom, float minTf, float maxTf, float tF, float zoom, int virtDel, int realDel, float centerX, float centerY, int boxFactor) {
	pixelsByUnitZoom1x = PXUZ1x;
	// For example, 20 pixels per unit and a box length of 2 units give 40 pixels per box at zoom
	// 1.
	pixelsByBoxZoom1x = PXUZ1x*boxLength;
	this.minZoom = minZoom;
	this.maxZoom = maxZoom;
	minTfactor = minTf;
	maxTfactor = maxTf;
	tFactor = tF;
	virtualDelay = virtDel;
	realDelay = realDel;
	this.zoom = zoom;
	this.centerX = centerX;
	this.centerY = centerY;
	this.boxFactor = boxFactor;
    }

    /** Draws the boxes and the elements such that their drawing are the same
	ones if they have the same {@link Element#compareTo(Object o) order} (for
        instance, an object in a box is always below a test).

        @param boxToRefresh the boxes and their contents which have to be
        drawn. It may not be compatible with anything but a Vector of {@link Box
        }s (or instances of its {@link Map#getBoxClasses() subclasses}). */
    public void draw (Graphics2D g, Vector boxToRefresh) {
	// Kept so that Box.draw() and Element.draw() can call back into this object's drawing methods.
	this.g = g;
	g.setColor(Color.WHITE);
	Box bi;
	Iterator it;
	// The set holds an element once even if it covers several boxes. It is ordered by drawing
	// priority, then id, so higher priorities are drawn later, on top.
	TreeSet ts = new TreeSet();
	for (int i=0;i<boxToRefresh.size();i++) {
	    bi = (Box)boxToRefresh.get(i);
	    // All boxes are drawn before any element, so a box never paints over an element.
	    bi.draw();
	    it = bi.getContents().iterator();
	    while (it.hasNext()) ts.add(it.next());
	}
	it = ts.iterator();
	while (it.hasNext()) ((Element)it.next()).draw();
    }

    /** Sets the <font color="blue">drawing</font> zoom of the drawing window
        ({@link #zoom}), and make some dependent calculations.

        <blockquote><font color="red">Warning!</font>, this <b>public</b>
        method is neither for casual users neither for Sema's users &mdash;
        only twisted robots using {@link World#setZoom(float) setZoom()} may
        be interested in &mdash; in other terms, you have no reason to
        understand it.</blockquote> */
    public void setZoom (float zoom) {
	this.zoom=zoom;
	// Both pixel scales are linear in zoom: zoom 2 with 20 pixels per unit gives pbu 40.
	pbb=this.zoom*pixelsByBoxZoom1x;
	pbu=this.zoom*pixelsByUnitZoom1x;
    }

    /** Gets the current <font color="blue">drawing</font> {@link #zoom}
        of the drawing window. */
    public float getZoom () {return zoom;}

    /** The [real] number of pixels on the drawing window used for the drawing
	of one {@link Map#boxLength box}. The value can be altered if {@link
	World#getGUI() GUI} is graphical using {@link GUIWithScrollbars}. */
    public float getPixelsByBox () {return pbb;}

    /** The [real] number of pixels on the drawing window used for the drawing
	of one {@link Map#unit unit}. The value can be altered if {@link
	World#getGUI() GUI} is graphical using {@link GUIWithScrollbars}. */
    public float getPixelsByUnit () {return pbu;}
    
    /**
     * Positions are rounded to the nearest pixel.
     */
    private int l2p(float length) {return Math.round(pbu*length);}
    private int l2dp(float length) {return (int)Math.floor(pbu*length);}
    /**
     * Lengths are rounded up so that adjacent shapes meet without gaps. With pbu 10, a box of 0.33
     * units at 0.33 starts at round(3.3)=3 and the next starts at round(6.6)=7. The width
     * ceil(3.3)=4 covers 3 to 7, whereas a rounded width of 3 would leave a one-pixel gap.
     */
    private int l2up(float length) {return (int)Math.ceil(pbu*length);}

    /** Sets the {@link Drawing color} in which the next form must be drawn. */
    public void setColor (Color c) {g.setColor(c);}

    /** Draws a line the length (pixel) of which depends on the
	{@link #getPixelsByUnit() number} of pixels by {@link Map#unit unit}
	of the {@link World#getMap map}. Then the method is <i>independent</i>
	of any driver, Sema being spread or not. */
    public void drawLine (float x1, float y1, float x2, float y2) {
	g.drawLine(l2p(x1),l2p(y1),l2p(x2),l2p(y2));
    }
    
    /** Draws a rectangle the length (pixel) of whom depends on the 
	{@link #getPixelsByUnit() number} of pixels by {@link Map#unit unit} 
	of the {@link World#getMap map}. Then the method is <i>independent</i> 
	of any driver, Sema being spread or not.
        
        @param x the horizontal position of the up-left corner of the
        rectangle.
    
        @param y the vertical position of the up-left corner of the
        rectangle.
    
        @param xLength the length of one side of the rectangle in units.
    
        @param yLength the length of the other perpendicular side of the
        rectangle in units. */
    public void drawRect (float x,float y,float xLength,float yLength) {
	g.drawRect(l2p(x),l2p(y),l2up(xLength),l2up(yLength));
    }

    /** Draws a rounded rectangle the length (pixel) of whom depends on the 
	{@link #getPixelsByUnit() number} of pixels by {@link Map#unit unit} 
	of the {@link World#getMap map}. Then the method is <i>independent</i> 
	of any driver, Sema being spread or not.

        @param x the horizontal position of the up-left corner of the
        rectangle.

        @param y the vertical position of the up-left corner of the
        rectangle.

        @param xLength the length of one side of the rectangle in units.

        @param yLength the length of the other perpendicular side of the
        rectangle in units. */
    public void drawRoundRect (float x, float y, float xLength, float yLength) {
   	// The corner arcs are a fifth of each side: a 50-pixel side gets a 10-pixel arc.
   	g.drawRoundRect(l2p(x),l2p(y),l2up(xLength),l2up(yLength),l2up(xLength)/5,l2up(yLength)/5);
    }

    /** Fills a rounded rectangle the length (pixel) of whom depends on the 
 	{@link #getPixelsByUnit() number} of pixels by {@link Map#unit unit} 
	of the {@link World#getMap map}. Then the method is <i>independent</i> 
	of any driver, Sema being spread or not.

        @param x the horizontal position of the up-left corner of the
        rectangle.

        @param y the vertical position of the up-left corner of the
        rectangle.

        @param xLength the length of one side of the rectangle in units.

        @param yLength the length of the other perpendicular side of the
        rectangle in units. */
 
    public void fillRoundRect (float x, float y, float xLength, float yLength) {
   	g.fillRoundRect(l2p(x),l2p(y),l2up(xLength),l2up(yLength),l2up(xLength)/5,l2up(yLength)/5);
    }

    /** Draws a rotated rectangle the length (pixel) of whom depends on the
	{@link #getPixelsByUnit() number} of pixels by {@link Map#unit unit}
	of the {@link World#getMap map}. Then the method is <i>independent</i>
	of any driver, Sema being spread or not.

	@param x0 the horizontal position of the up-left corner of the
	rectangle before the rotation.

	@param y0 the vertical position of the up-left corner of the
	rectangle before the rotation.

	@param xLength the length of one side of the rectangle in units.

	@param yLength the length of the other perpendicular side of the
	rectangle in units.
	
	@param angle the angle of the rectangle after the rotation.

	@param x the horizontal position of the center of the rotation.

	@param y the vertical position of the center of the rotation. */
    public void drawRect (float x0,float y0,float xLength,float yLength,float angle, float x, float y) {
	// Rotates about the pivot in pixels. The opposite rotation afterwards keeps later drawings
	// unrotated. Lengths here are rounded, not rounded up.
	g.rotate(angle,l2p(x),l2p(y));
	g.drawRect(l2p(x0),l2p(y0),l2p(xLength),l2p(yLength));
	g.rotate(-angle,l2p(x),l2p(y));
    }
    
    /** Fills a rectangle the length (pixel) of whom depends on the
	{@link #getPixelsByUnit() number} of pixels by {@link Map#unit unit}
	of the {@link World#getMap map}. Then the method is <i>independent</i>
	of any driver, Sema being spread or not.
    
	@param x the horizontal position of the up-left corner of the
	rectangle.
    
	@param y the vertical position of the up-left corner of the
	rectangle.
    
	@param xLength the length of one side of the rectangle in units.
    
	@param yLength the length of the other perpendicular side of the
	rectangle in units. */
    public void fillRect (float x,float y,float xLength,float yLength) {
	g.fillRect(l2p(x),l2p(y),l2up(xLength),l2up(yLength));
    }
    
    /** Fills a rotated rectangle the length (pixel) of whom depends on the
      {@link #getPixelsByUnit() number} of pixels by {@link Map#unit unit}
	of the {@link World#getMap map}. Then the method is <i>independent</i>
	of any driver, Sema being spread or not.
    
	@param x0 the horizontal position of the up-left corner of the
	rectangle before the rotation.
    
	@param y0 the vertical position of the up-left corner of the
	rectangle before the rotation.
    
	@param xLength the length of one side of the rectangle in units.
    
	@param yLength the length of the other perpendicular side of the
	rectangle in units.
	
	@param angle the angle of the rectangle after the rotation.

	@param x the horizontal position of the center of the rotation.

	@param y the vertical position of the center of the rotation. */
    public void fillRect (float x0,float y0,float xLength,float yLength,float angle, float x, float y) {
	// Same rotate, draw, unrotate sequence as the rotated drawRect.
	g.rotate(angle,l2p(x),l2p(y));
	g.fillRect(l2p(x0),l2p(y0),l2p(xLength),l2p(yLength));
	g.rotate(-angle,l2p(x),l2p(y));
    }

    /** Draws a circle the radius of which (pixel) depends on the {@link
        #getPixelsByUnit() number} of pixels by {@link Map#unit unit}
	of the {@link World#getMap map}. Then the method is <i>independent</i>
	of any driver, Sema being spread or not.

	@param x the horizontal position of the center of the circle
	(NOT of the up-left corner).
    
	@param y the vertical position of the center of the circle
	(NOT of the up-left corner).

	@param radius the radius of the circle in units. It is used
	for both the horizontal and the vertical radius. */
    public void drawCircle (float x, float y, float radius) {
	// The oval's bounding box starts at the centre minus the radius. Centre (5,5) with radius 1 at
	// pbu 10 gives a 20-pixel box at (40,40).
	g.drawOval(l2p(x-radius),l2p(y-radius),l2up(2*radius),l2up(2*radius));
    }

    /** Fills a circle the radius of which (pixel) depends on the {@link
	#getPixelsByUnit() number} of pixels by {@link Map#unit unit}
	of the {@link World#getMap map}. Then the method is <i>independent</i>
	of any driver, Sema being spread or not.

	@param x the horizontal position of the center of the circle
	(NOT of the up-left corner).
    
	@param y the vertical position of the center of the circle
	(NOT of the up-left corner).

	@param radius the radius of the circle in units. It is used
	for both the horizontal and the vertical radius. */
    public void fillCircle (float x, float y, float radius) {
	g.fillOval(l2p(x-radius),l2p(y-radius),l2up(2*radius),l2up(2*radius));
    }
 
    /** Draws an {@link Element#image image}. Then the method is
	<i>independent</i> of any driver, Sema being spread or not.

        @param image the image.

        @param x the horizontal position of the up-left corner of the
        image.

        @param y the vertical position of the up-left corner of the
        image.

        @param xLength the length of one side of the image in units.

	@param yLength the length of the other perpendicular side of the
	rectangle in units. */
    public void drawImage (Image image, float x, float y, float xLength, float yLength) {
	g.drawImage(image,l2p(x),l2p(y),l2up(xLength),l2up(yLength),null);
    }

    /** Draws a {@link Element#image image}, rotated with the given angle
	around the point (x,y). Then the method is <i>independent</i> of any
	driver, Sema being spread or not.

	@param image the image.

	@param x0 the horizontal position of the up-left corner of the
	image before the rotation.

	@param y0 the vertical position of the up-left corner of the
	image before the rotation.

	@param xLength the length of one side of the image in units.

	@param yLength the length of the other perpendicular side of the
	rectangle in units. 

	@param angle the angle of the image after the rotation.

	@param x the horizontal position of the center of the rotation.

	@param y the vertical position of the center of the rotation. */
    public void drawImage (Image image,float x0,float y0,float xLength,float yLength,float angle, float x, float y) {
	AffineTransform at = new AffineTransform();
	// Transforms apply to the image in reverse order: scale, then translate, then rotate. The
	// pivot uses unrounded pixels, unlike the rounded translation.
	at.rotate(angle,pbu*x,pbu*y);
	at.translate(l2p(x0),l2p(y0));
	// Maps the image's pixel size onto the requested length: 2 units at pbu 10 is 20 pixels, so a
	// 40-pixel-wide image is scaled by 0.5.
	at.scale((float)l2p(xLength)/(float)image.getWidth(null),(float)l2p(yLength)/(float)image.getHeight(null));
	g.drawImage(image,at,null);
    }

    /** Draws a text. Then the method is <i>independent</i> of any driver,
	Sema being spread or not. */
    public void drawString (String s, float x, float y) {g.drawString(s,l2p(x),l2p(y));}

}
