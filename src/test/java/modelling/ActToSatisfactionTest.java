package modelling;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import sema.Agent;
import sema.TinyWorlds;
import sema.World;

import org.junit.Test;

/** Act until a condition holds, then start the success or the
    failure action; conditions combine with or, and, not. */
public class ActToSatisfactionTest {

    /** A user's agent that counts its work and notes its outcomes. */
    public static class Worker extends Agent {
	public int done;
	public Vector log = new Vector();
	public Worker (World world, float x, float y) {super(world, new RectangularArea(world.map, x, y, .5f, .5f), 1, null);}
	public class Work extends Action {
	    private int left;
	    public Work (int steps) {super(); left=steps;}
	    protected float step () {done++; return --left>0 ? 1 : -1;}
	    protected void close () {log.add("work closed");}
	}
	public class Note extends Action {
	    private String s;
	    public Note (String s) {super(); this.s=s;}
	    protected float step () {log.add(s); return -1;}
	}
	public Satisfactor doneAtLeast (final int n) {
	    return new Satisfactor() {public boolean isSatisfying () {return done>=n;}};
	}
    }

    @Test public void workGoesOnUntilTheConditionThenSuccessOrFailureStarts () throws Exception {
	World w = TinyWorlds.agents();
	Worker ok = (Worker)TinyWorlds.all(w, Worker.class).get(0), ko = (Worker)TinyWorlds.all(w, Worker.class).get(1);
	Agent.Action okAct = new ActToSatisfaction(ok, ok.new Work(10), ok.doneAtLeast(3).and(ok.doneAtLeast(6).not()), 1,
						   ok.new Note("success"), ok.new Note("failure"));
	okAct.start();
	new ActToSatisfaction(ko, ko.new Work(2), ko.doneAtLeast(3), 1,
			      ko.new Note("success"), ko.new Note("failure")).start();
	TinyWorlds.runTo(w, 30);
	okAct.stop(); // it has ended: neither it nor its work closes again
	TinyWorlds.runTo(w, 40);
	// the work is stopped once, whether the condition holds or the work ends by itself
	assertEquals(Arrays.asList("work closed", "success"), ok.log);
	assertTrue(ok.done>=3 && ok.done<=4);
	assertEquals(Arrays.asList("work closed", "failure"), ko.log);
	assertEquals(2, ko.done);
	Satisfactor yes = ok.doneAtLeast(1), no = ok.doneAtLeast(9);
	assertTrue(no.or(yes).isSatisfying() && !no.or(no).isSatisfying());
	assertTrue(yes.and(yes).isSatisfying() && !yes.and(no).isSatisfying());
	assertTrue(no.not().isSatisfying() && !yes.not().isSatisfying());
    }
}
