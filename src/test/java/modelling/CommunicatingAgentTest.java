package modelling;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import sema.TinyWorlds;
import sema.World;

import org.junit.Test;

/** Two agents hold a discussion through hear(). */
public class CommunicatingAgentTest {

    /** A user's agent that answers the words of its vocabulary ("word:answer/..."), notes what
	it hears and refuses to listen while busy. */
    public static class Talker extends CommunicatingAgent {
	public Vector heard = new Vector();
	public boolean busy;
	public Talker (World world, float x, float y, String words) {
	    super(world, new RectangularArea(world.map, x, y, .5f, .5f), 1, null);
	    setKind("talker");
	    for (String pair : words.split("/")) vocabulary.put(pair.split(":")[0], pair.split(":")[1]);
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
	assertTrue(a.hear("go", b));
	TinyWorlds.runTo(w, 5);
	b.busy = false;
	while (b.heard.size()<4 && w.engine.getTime()<30) w.engine.next();
	// refused at 1, the discussion pauses for 6 and speaks again 2 after it resumes; then each
	// answer starts a new discussion
	assertEquals(Arrays.asList("hello@1", "hello@9", "fine thanks@11", "fine thanks@13"), b.heard);
	assertEquals(Arrays.asList("go@0", "how are you@10", "how are you@12"), a.heard);
    }

    @Test public void anUnknownWordIsNeverAnsweredNull () throws Exception {
	World w = TinyWorlds.agents();
	Vector t = TinyWorlds.all(w, Talker.class);
	Talker a = (Talker)t.get(0), b = (Talker)t.get(1);
	b.hear("what", a); // refused or answered by the fallback reply, at random
	TinyWorlds.runTo(w, 20);
	for (int i = 0; i < a.heard.size(); i++)
	    assertTrue((String)a.heard.get(i), ((String)a.heard.get(i)).startsWith("What did you say?@"));
    }
}
