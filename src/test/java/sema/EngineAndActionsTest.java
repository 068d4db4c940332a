/*
 * Drives the Engine with bare events and drives Clock agents' Tick actions through their
 * lifecycle. The tests check each outcome only by the order of entries, stamped with the engine
 * time, in a shared log. Tick counts its steps down and logs every hook it has. So the expected
 * lists show when each hook fires and which calls add no hook at all: a second start, a stop after
 * the end, or a pause made inside a step.
 */
package sema;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import modelling.PonctualArea;

import org.junit.Test;

/** The engine runs events in date order; an action starts, pauses,
    resumes and stops with its hooks. */
public class EngineAndActionsTest {

    /** A user's agent whose actions write their hooks, with the time, in its log. */
    public static class Clock extends Agent {
	public Vector log = new Vector();
	public boolean refuse;
	public Clock (World world) {super(world, new PonctualArea(world.map, 5, 5, 0, 1, 1), 1, null);}
	/**
	 * Setting refuse makes every start on this agent fail through whenRefused.
	 */
	protected boolean acceptAction (Action action) {return !refuse;}

	public class Tick extends Action {
	    private int left;
	    public Tick (int steps) {super(); left=steps;}
	    private String at () {return "@"+world.engine.getTime();}
	    protected float firstStep () {log.add("first"+at()); return 1;}
	    /**
	     * Each step wakes one time unit later; -1 once the count is spent ends the action with
	     * whenEnd.
	     */
	    protected float step () {log.add("step"+at()); return --left>0 ? 1 : -1;}
	    protected float resumedStep () {log.add("resumed"+at()); return 1;}
	    protected void whenPaused () {log.add("paused"+at());}
	    protected void whenStartInPause () {log.add("startInPause");}
	    protected void whenStopped () {log.add("stopped"+at());}
	    protected void whenRefused () {log.add("refused");}
	    protected void whenEnd () {log.add("end"+at());}
	    protected void close () {log.add("close");}
	}
    }

    @Test public void eventsRunInDateOrderUntilTheEndOfSimulation () throws Exception {
	final Engine engine = new Engine();
	final Vector log = new Vector();
	class Mark extends Event {
	    private String s;
	    Mark (double date, String s) {super(date, engine); this.s=s;}
	    protected void whatToDo () {log.add(s+"@"+engine.getTime());}
	}
	new Mark(3, "c"); new Mark(1, "a"); new Mark(2, "b"); new Mark(1, "a2");
	// A deleted event never runs: "deleted" is absent from the log.
	engine.delete(new Mark(2.5, "deleted"));
	engine.next();
	// both events of date 1 run in one call
	assertEquals(1.0, engine.getTime(), 0);
	assertTrue(log.containsAll(Arrays.asList("a@1.0", "a2@1.0")));
	assertEquals(2, log.size());
	// An event dated before the current time never runs, and next() afterwards finds nothing left.
	new Mark(0.5, "past");
	engine.gotoDate(new Double(3));
	assertEquals(Arrays.asList("b@2.0", "c@3.0"), log.subList(2, log.size()));
	try {engine.next(); fail("no event is left");}
	catch (Engine.EndOfSimulation e) {}
    }

    @Test public void anActionStartsPausesResumesAndStopsWithItsHooks () throws Exception {
	World world = TinyWorlds.plain();
	Clock c = new Clock(world);
	Agent.Action a = c.new Tick(100);
	assertTrue(a.start(1));
	TinyWorlds.runTo(world, 3);
	a.pause();
	TinyWorlds.runTo(world, 6);	// only the step cancelled at 4 was left
	assertTrue(a.isPaused());
	// No event was left, so the engine stayed at 3 rather than 6, and the resumed step falls at 4.
	assertTrue(a.resume());
	TinyWorlds.runTo(world, 5);
	// Pausing for 2 at 5 resumes by itself at 7.
	a.pause(2);
	TinyWorlds.runTo(world, 8);
	a.stop();
	TinyWorlds.runTo(world, 20);
	assertFalse(a.resume());
	assertFalse(a.start(1));
	assertEquals(Arrays.asList("first@1.0", "step@2.0", "step@3.0", "paused@3.0", "resumed@4.0",
				   "step@5.0", "paused@5.0", "resumed@7.0", "step@8.0", "stopped@8.0", "close"), c.log);
    }

    @Test public void anActionStartedTwiceEndsIsPausedBeforeItsNextStepOrIsRefused () throws Exception {
	World world = TinyWorlds.plain();
	Clock ending = new Clock(world), paused = new Clock(world), refusing = new Clock(world), selfPaused = new Clock(world);
	Agent.Action twice = ending.new Tick(2);
	twice.start(1);
	twice.start(1);
	// Pausing inside firstStep logs no paused hook and stops further steps.
	selfPaused.new Tick(5) {protected float firstStep () {pause(); return super.firstStep();}}.start(1);
	Agent.Action p = paused.new Tick(5);
	// Pausing before start makes start succeed but run only whenStartInPause.
	p.pause();
	assertTrue(p.start(1));
	refusing.refuse = true;
	// A refused start runs whenRefused, then close.
	refusing.new Tick(5).start(1);
	TinyWorlds.runTo(world, 20);
	twice.stop(); // it has ended: no hook runs again
	assertEquals(Arrays.asList("first@1.0", "step@2.0", "step@3.0", "end@3.0", "close"), ending.log);
	assertEquals(Arrays.asList("startInPause"), paused.log);
	assertEquals(Arrays.asList("refused", "close"), refusing.log);
	assertEquals(Arrays.asList("first@1.0"), selfPaused.log);
    }
}
