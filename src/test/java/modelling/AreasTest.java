/*
 * Tests each Area kind in its own fresh plain world. Moves, rotations and rescales must keep the
 * owning Element listed in exactly the boxes the area covers, and a change that would leave the
 * map is refused and leaves the area as it was. simuleTranslate changes nothing until
 * confirmSimuled is called. isCrashingElements reports a crash as soon as another element shares a
 * box, while exactIsCrashingElements needs the shapes themselves to overlap. The in and property
 * helpers read box contents and property strings.
 */
package modelling;

import static org.junit.Assert.*;

import examples.CircularArea2;
import examples.DefinitiveRectangularArea;
import examples.DefinitiveRectangularArea2;
import examples.RectangularArea2;

import sema.Area;
import sema.Element;
import sema.Map;
import sema.TinyWorlds;
import sema.World;

import org.junit.Test;

/** Areas move, rotate and rescale inside the map, simulate then
    confirm, collide, keep their boxes and show their properties. */
public class AreasTest {

    private static boolean in (World w, Element e, int i, int j) {return w.map.boxes[i][j].getContents().contains(e);}

    /**
     * Scans the name/value pairs linearly and returns null when no pair has that name.
     */
    private static String property (Area a, String name) {
	String[][] p = a.getProperties();
	for (int i=0;i<p.length;i++) if (p[i][0].equals(name)) return p[i][1];
	return null;
    }

    @Test public void everyAreaMovesInsideTheMapOnlyAndKeepsItsBoxes () {
	for (int k=0;k<7;k++) {
	    // each kind of area, of size 1 about (5.5,5.5), in a world of its own
	    World w = TinyWorlds.plain();
	    Map m = w.map;
	    Area a = new Area[] {new RectangularArea(m, 5.5f, 5.5f, 1, 1), new RectangularArea2(m, 5.5f, 5.5f, 1, 1),
				 new DefinitiveRectangularArea(m, 5.5f, 5.5f, 1, 1), new DefinitiveRectangularArea2(m, 5.5f, 5.5f, 1, 1),
				 new CircularArea(m, 5.5f, 5.5f, .5f, 0), new CircularArea2(m, 5.5f, 5.5f, .5f, 0),
				 new PonctualArea(m, 5.5f, 5.5f, 0, 1, 1)}[k];
	    Element e = new Element(w, a, null);
	    String kind = a.getClass().getName();
	    // A size-1 area centred at (5.5,5.5) covers box (5,5) alone.
	    assertEquals(kind, 1, a.getIntersectedBoxes().size());
	    assertTrue(kind, in(w, e, 5, 5));
	    assertTrue(kind, a.rotate((float)Math.PI/2));
	    assertEquals(kind, 1, a.getIntersectedBoxes().size());
	    assertTrue(kind, a.translate(2, 0));
	    assertTrue(kind, in(w, e, 7, 5) && !in(w, e, 5, 5));
	    // Three more units would take x from 7.5 to 10.5. The move is refused and x stays 7.5.
	    assertFalse(kind, a.translate(3, 0));
	    assertEquals(kind, 7.5f, a.getX(), 0);
	    assertTrue(kind, in(w, e, 7, 5));
	    // Going to x -0.5 is refused with null. The confirm that follows must then leave the area
	    // where it was.
	    assertNull(kind, a.simuleTranslate(-8, 0));
	    a.confirmSimuled();						// a refused move leaves it in place
	    assertTrue(kind, in(w, e, 7, 5) && a.getX()==7.5f);
	    // The accepted simulation aims at (3.5,6.5), box (3,6), but the area stays in (7,5) until
	    // it is confirmed.
	    assertNotNull(kind, a.simuleTranslate(-4, 1));
	    assertTrue(kind, in(w, e, 7, 5) && a.getX()==7.5f);
	    a.confirmSimuled();
	    assertEquals(kind, 3.5f, a.getX(), 0);
	    assertTrue(kind, in(w, e, 3, 6) && !in(w, e, 7, 5));
	    // the definitive rectangles are not moved by setting their x
	    e.setProperties("x", "1.5");
	    // For Definitive kinds, setting x to 1.5 leaves x at 3.5, and the box column must follow
	    // whichever x results.
	    String x = kind.indexOf("Definitive")>=0 ? "3.5" : "1.5";
	    assertEquals(kind, x, property(a, "x"));
	    assertEquals(kind, Float.parseFloat(x), a.getX(), 0);
	    assertTrue(kind, in(w, e, (int)a.getX(), 6));
	}
    }

    @Test public void aRectangleRotatesRescalesAndCollides () {
	World w = TinyWorlds.plain();
	// Centre 5 with lengths 4 by 2 spans 4 columns by 2 rows, so it meets 8 boxes.
	RectangularArea r = new RectangularArea(w.map, 5, 5, 4, 2);	// 3..7 x 4..6
	Element e = new Element(w, r, null);
	assertEquals(8, r.getIntersectedBoxes().size());
	assertTrue(r.rotate((float)Math.PI/2));				// 4..6 x 3..7
	assertEquals(8, r.getIntersectedBoxes().size());
	assertTrue(in(w, e, 4, 3) && in(w, e, 5, 6) && !in(w, e, 3, 4) && !in(w, e, 6, 5));
	assertTrue(r.rescale(1, 2));					// 3..7 x 3..7
	assertTrue(in(w, e, 3, 3) && in(w, e, 6, 6));
	// Tripling the y length is refused, so y_length stays at the 4.0 reached by the previous
	// rescale.
	assertFalse(r.rescale(1, 3));
	assertEquals("4.0", property(r, "y_length"));
	e.setProperties("x_length", "2");				// 3..7 x 4..6
	assertTrue(in(w, e, 3, 4) && !in(w, e, 3, 3));
	assertTrue(r.translate(.5f, .5f));
	assertFalse(r.isCrashingElements());
	// After the half-unit shift r spans 3.5..7.5 x 4.5..6.5, while small spans 3.0..3.4 and lies
	// in box (3,5). Box (3,5) is one of r's boxes, so only the box-level test reports a crash.
	// Moving small by 0.3 to 3.3..3.7 makes the shapes overlap.
	RectangularArea small = new RectangularArea(w.map, 3.2f, 5.5f, .4f, .4f);	// in a box of r, outside r
	new Element(w, small, null);
	assertTrue(r.isCrashingElements());
	assertFalse(r.exactIsCrashingElements());
	assertTrue(small.translate(.3f, 0));
	assertTrue(r.exactIsCrashingElements());
	RectangularArea edge = new RectangularArea(w.map, 5, 9, 4, 1);
	// Rotated at y 9, a length of 4 would reach y 11, so the rotation is refused and the angle
	// stays 0.
	assertFalse(edge.rotate((float)Math.PI/2));
	assertEquals(0f, edge.getAngle(), 0);
    }

    @Test public void anAreaWhollyInsideAnotherCrashesWithIt () {
	for (int k=0;k<5;k++) {
	    // a small area of kind k inside a large one of the next kind, both about (5.5,5.5)
	    World w = TinyWorlds.plain();
	    Map m = w.map;
	    Area[] a = new Area[2];
	    for (int s=0;s<2;s++) {
		float l = s==0 ? .4f : 3;
		// Kind k is paired with kind (k+1)%5, so each of the five kinds is tried once as the small
		// area and once as the large one.
		a[s] = new Area[] {new RectangularArea(m, 5.5f, 5.5f, l, l), new RectangularArea2(m, 5.5f, 5.5f, l, l),
				   new DefinitiveRectangularArea2(m, 5.5f, 5.5f, l, l), new CircularArea(m, 5.5f, 5.5f, l/2, 0),
				   new CircularArea2(m, 5.5f, 5.5f, l/2, 0)}[(k+s)%5];
		new Element(w, a[s], null);
	    }
	    String kinds = a[0].getClass().getName()+" in "+a[1].getClass().getName();
	    // Both sides must report the crash even though no edge of the small area crosses the large
	    // one.
	    assertTrue(kinds, a[0].exactIsCrashingElements());
	    assertTrue(kinds, a[1].exactIsCrashingElements());
	}
    }

    @Test public void aSegmentOrAStoneCrossingOneSideOfARotatableRectangleIntersectsIt () {
	World w = TinyWorlds.plain();
	// The stone spans 6.65..6.85 and the 2.5-long rectangle ends at 6.75, so they overlap. A
	// segment starting at 6.6 crosses that end, and one starting at 6.9 does not.
	Area stone = new RectangularArea(w.map, 6.75f, 5.5f, .2f, .2f);	// over the right end below
	for (int k=0;k<2;k++) {
	    Area a = k==0 ? new RectangularArea2(w.map, 5.5f, 5.5f, 2.5f, .5f) : new DefinitiveRectangularArea2(w.map, 5.5f, 5.5f, 2.5f, .5f);
	    String kind = a.getClass().getName();
	    assertTrue(kind, a.intersect(6.6f, 5.5f, 7.5f, 5.5f));
	    assertFalse(kind, a.intersect(6.9f, 5.5f, 7.5f, 5.5f));
	    assertTrue(kind, stone.intersect(a) && a.intersect(stone));
	}
    }

    @Test public void aCircleRescalesAndCollides () {
	World w = TinyWorlds.plain();
	// The last CircularArea2 constructor argument is its angle.
	assertEquals(1, new CircularArea2(w.map, 2, 2, 1, 1).getAngle(), 0);
	// Radius 1 about (5,5) spans 4..6, which is boxes 4 and 5 in each axis: 4 boxes.
	CircularArea c = new CircularArea(w.map, 5, 5, 1, 0);		// 4..6
	Element e = new Element(w, c, null);
	assertTrue(c.rotate(1));
	assertEquals(4, c.getIntersectedBoxes().size());
	assertTrue(c.rescale(2, 2));					// 3..7
	assertTrue(in(w, e, 3, 3) && in(w, e, 6, 6));
	assertFalse(c.rescale(3, 3));
	assertEquals("2.0", property(c, "radius"));
	e.setProperties("radius", "1");
	assertFalse(in(w, e, 3, 3));
	CircularArea other = new CircularArea(w.map, 7.2f, 5.8f, .1f, 0);
	new Element(w, other, null);
	assertFalse(c.isCrashingElements());
	// Moved to (5.8,5.8), other is about 1.13 from the centre, more than the summed radii of 1.1,
	// yet it lies in box (5,5). The later move to (5.5,5.5), about 0.71 away, makes the shapes
	// overlap.
	assertTrue(other.translate(-1.4f, 0));				// in a box of c, outside c
	assertTrue(c.isCrashingElements());
	assertFalse(c.exactIsCrashingElements());
	assertTrue(other.translate(-.3f, -.3f));
	assertTrue(c.exactIsCrashingElements());
    }

    @Test public void aPointRotatesAndCollidesOnlyWhereItLies () {
	World w = TinyWorlds.plain();
	PonctualArea p = new PonctualArea(w.map, 5.5f, 5.5f, 0, 1, 1);
	Element e = new Element(w, p, null);
	assertTrue(p.rotate(7) && p.rescale(3, 3));
	// The angle 7 is kept reduced by one turn, to about 0.717.
	assertEquals((float)(7-2*Math.PI), p.getAngle(), 1e-6);
	assertTrue(in(w, e, 5, 5));
	// Spanning 5.8..6.0, r shares box (5,5) but not the point at 5.5. Rescaling it by 6 gives
	// 5.3..6.5, which covers the point.
	RectangularArea r = new RectangularArea(w.map, 5.9f, 5.9f, .2f, .2f);
	new Element(w, r, null);
	assertTrue(p.isCrashingElements());
	assertFalse(p.exactIsCrashingElements());
	assertTrue(r.rescale(6, 6));
	assertTrue(p.exactIsCrashingElements());
    }
}
