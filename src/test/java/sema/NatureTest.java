package sema;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.TreeMap;
import java.util.Vector;

import examples.Nature2;
import modelling.Message;
import modelling.ReceptiveAgentTest.Ear;
import modelling.RectangularArea;
import modelling.Selector;

import org.junit.Test;

/** Nature and Nature2 find elements, measure distances, see past
    obstacles or not, select kinds and broadcast signals. */
public class NatureTest {

    /** A user's obstacle. */
    public static class Wall extends Element {
	public Wall (World world, float x, float y) {
	    super(world, new RectangularArea(world.map, x, y, .6f, .6f), null);
	    setKind("wall");
	}
    }

    @Test public void bothNaturesFindSeeSelectAndSignal () throws Exception {
	World w = TinyWorlds.agents();
	Vector ears = TinyWorlds.all(w, Ear.class);
	Ear near = (Ear)ears.get(0), far = (Ear)ears.get(1), open = (Ear)ears.get(2);
	Element wall = (Element)TinyWorlds.all(w, Wall.class).get(0);
	Nature[] natures = {w.nature, new Nature2(w.engine, w.map)};
	String[] words = {"hello", "bye"};
	for (int k=0;k<2;k++) {
	    Nature n = natures[k];
	    TreeMap found = n.getElements(new RectangularArea(w.map, 2, 2, 4, 4));
	    assertEquals(2, found.size());
	    assertTrue(found.containsValue(near) && found.containsValue(wall));
	    assertEquals(3*Math.sqrt(2), n.getDistance(near, open), 1e-5);
	    Selector sees = n.getCanSee(near);
	    assertTrue(sees.isFiting(open));
	    assertFalse(sees.isFiting(far));		// the wall is in between
	    Selector kind = n.getGoodKind("ear");
	    assertTrue(kind.isFiting(far));
	    assertFalse(kind.isFiting(wall));
	    // the circle takes in the near ear and the wall, not the far ear
	    n.broadcastSignal(new Message(w.map, words[k], 2.5f, 1.5f, 1.5f, kind));
	}
	assertTrue(((Nature2)natures[1]).getGoodKind("ear", "wall").isFiting(wall));
	TinyWorlds.runTo(w, 10);
	assertEquals(2, near.done.size());
	assertTrue(near.done.containsAll(Arrays.asList(words)));
	assertTrue(far.done.isEmpty() && open.done.isEmpty());
    }
}
