/*
 * Checks that a ReceptiveAgent answers a signal by starting the action its sigToAction table maps
 * to the signal's contents. The Ear fills that table with Note actions that record their word in
 * done. The test sends one mapped and one unmapped word, sees nothing recorded before the engine
 * runs, then sees only the mapped word.
 */
package modelling;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import sema.TinyWorlds;
import sema.World;

import org.junit.Test;

/** A signal's contents start the action mapped to them. */
public class ReceptiveAgentTest {

    /** A user's agent that notes the words it has acted on. */
    public static class Ear extends ReceptiveAgent {
	public Vector done = new Vector();
	public Ear (World world, float x, float y) {
	    super(world, new RectangularArea(world.map, x, y, .5f, .5f), 1, null);
	    setKind("ear");
	    sigToAction.put("hello", new Note("hello"));
	    sigToAction.put("bye", new Note("bye"));
	}
	public class Note extends Action {
	    private String word;
	    public Note (String word) {super(); this.word=word;}
	    /**
	     * Returning -1 ends the action after this one step, so each received word is recorded
	     * once.
	     */
	    protected float step () {done.add(word); return -1;}
	}
    }

    @Test public void aSignalStartsTheActionMappedToItsContents () throws Exception {
	World w = TinyWorlds.agents();
	Ear ear = (Ear)TinyWorlds.all(w, Ear.class).get(0);
	ear.receiveSignal(new Message(w.map, "bye", 1, 1.5f, 1.5f, w.nature.getGoodKind("ear")));
	ear.receiveSignal(new Message(w.map, "what", 1, 1.5f, 1.5f, w.nature.getGoodKind("ear")));	// no action: ignored
	// Receiving a signal only schedules its action, so nothing runs until the engine advances.
	assertTrue(ear.done.isEmpty());
	TinyWorlds.runTo(w, 10);
	assertEquals(Arrays.asList("bye"), ear.done);
    }
}
