package modelling;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import sema.TinyWorlds;
import sema.World;

import org.junit.Test;

/** Job 20: two agents hold a discussion through hear(). */
public class CommunicatingAgentTest {

    /** A user's agent that answers one word, notes what it hears and
	refuses to listen while busy. */
    public static class Talker extends CommunicatingAgent {
	public Vector heard = new Vector();
	public boolean busy;
	public Talker (World world, float x, float y, String word, String answer) {
	    super(world, new RectangularArea(world.map, x, y, .5f, .5f), 1, null);
	    setKind("talker");
	    vocabulary.put(word, answer);
	}
	public boolean hear (String speech, Communicating partner) {
	    heard.add(speech+"@"+Math.round(world.engine.getTime()));
	    return !busy && super.hear(speech, partner);
	}
    }

    @Test public void aRefusedAnswerWaitsThenTheDiscussionGoesOn () throws Exception {
	World w = TinyWorlds.agents();
	Vector t = TinyWorlds.all(w, Talker.class);
	Talker a = (Talker)t.get(0), b = (Talker)t.get(1);
	b.busy = true;
	assertTrue(a.hear("hello", b));
	TinyWorlds.runTo(w, 5);
	b.busy = false;
	TinyWorlds.runTo(w, 30);
	// refused at 1, the discussion pauses for 6 and speaks again 2 after it resumes
	assertEquals(Arrays.asList("hi@1", "hi@9"), b.heard);
	assertEquals(Arrays.asList("hello@0", "bye@10"), a.heard);
    }
}
