package sema;

import static org.junit.Assert.*;

import java.util.Vector;

import modelling.RectangularArea;

import org.junit.Test;

public class MapTest {

    /** A 10 by 8 map of boxes of length 2, in a world. */
    static World world() {
	Map map = new Map(10, 8, 2f, new Box[10][8]);
	Drawing d = new Drawing(10f, 2f, 0f, 10f, 0f, 50f, 1f, 1f, 1000, 200, 10f, 8f, 1);
	for (int i=0;i<10;i++) for (int j=0;j<8;j++) new Box(map, d, i, j, 0, "b", null);
	Engine engine = new Engine();
	return new World(engine, map, new Nature(engine, map), d, "test", "");
    }

    static String names(Vector v) {
	String s = "";
	for (int k=0;k<v.size();k++) s += ((Box)v.get(k)).x+","+((Box)v.get(k)).y+" ";
	return s.trim();
    }

    @Test public void coveringBoxes() {
	Map m = world().map;
	// A rectangle exactly one box wide covers that box only.
	assertEquals("2,3", names(m.getCoveringBoxes(4f, 6f, 2f, 2f)));
	// Column by column, clipped at the edges of the grid.
	assertEquals("0,0 0,1 1,0 1,1", names(m.getCoveringBoxes(-3f, -1f, 6f, 4f)));
	assertEquals("9,7", names(m.getCoveringBoxes(19f, 15f, 5f, 5f)));
	assertEquals("", names(m.getCoveringBoxes(-5f, -5f, 2f, 2f)));
	// A strip of zero width still lies on boxes.
	assertEquals("3,1 3,2 3,3", names(m.getCoveringBoxes(7f, 3f, 0f, 4f)));
    }

    @Test public void elementLeavesItsBoxesAfterItsPriorityChanged() {
	World w = world();
	Element[] e = new Element[2];
	// Two elements made at the same point, each setting its priority in its constructor.
	for (int k=0;k<2;k++) e[k] = new Element(w, new RectangularArea(w.map, 3f, 3f, 2f, 2f), null) {
	    { setDrawingPriority(5); }
	};
	Box first = w.map.boxes[1][1];
	assertTrue(e[1].getArea().setX(13f));
	assertFalse(first.getContents().contains(e[1]));
	assertTrue(w.map.boxes[6][1].getContents().contains(e[1]));
	assertTrue(first.getContents().contains(e[0]));
    }
}
