package sema;

import java.awt.Image;

/** An {@link Element Element} that can interact with the world
    {@link World#getMap() map} and with other elements of the world. */
public class Agent extends Element {

    /** Creates an agent.

        @param world the world containing the agent
        @param area the area that the agent will occupy
        @param delay the delay between two {@link #action actions}
        @param image the image of the agent. */
    public Agent (World world, Area area, float delay, Image image) {
	super(world, area, image);
	// Spreads agents' timing by up to one percent either way: the factor 1+(2r-1)/100 with r in
	// [0,1) lies in [0.99, 1.01), so a delay of 10 becomes a value in [9.9, 10.1). A negative
	// delay gives a negative product, which setDelay rejects, leaving the delay at 0.
	setDelay(delay*(1+(2*(float)Math.random()-1)/100));
    }

    /** Gets {@link #delay}. */
    public float getDelay () {return delay;}

    /** Sets {@link #delay}.

        @param delay the delay between two {@link #action actions}; if it is
        negative, the former delay is kept. */
    protected void setDelay (float delay) {
	// A negative delay leaves the previous value unchanged. During construction that value is
	// still the default 0.
	if (delay>=0) this.delay=delay;
    }

    /** The delay between two {@link #action actions}. When a new
        <code>Agent</code> is created, its delay is randomly set to a value
        included in [{@link #delay}(1-0.01); {@link #delay}(1+0.01)]. */
    private float delay;

    /** Registers a new {@link #action action} of the agent (called by the
        constructor {@link Action#Action(double) Action()}).

        @param action the action to register.

        <blockquote><font color="red">Warning!</font>, this <b>protected</b>
        method is neither for casual users neither for Sema's users - only
        robots, using {@link #acceptAction acceptAction()} and {@link
        #unregisterAction(Action action) unregisterAction()}, may be
        interested in - in other terms, you have no reason to understand
        it.</blockquote> */
    protected void registerAction (Action action) {}

    /** Try to {@link registerAction register} a new {@link #action} of the
        agent (called by {@link Action#start(double) Action.start()}).

        @param action the action which is trying to be registered. If it is
        accepted, you have to {@link #registerAction register} it in the method.

        @return true if the action can be registered and false otherwise.

        <blockquote><font color="red">Warning!</font>, this <b>protected</b>
        method is neither for casual users neither for Sema's users - only
        robots, using {@link #registerAction(Action action) registerAction()}
        and {@link #unregisterAction(Action action) unregisterAction()}, may be
        interested in - in other terms, you have no reason to understand
        it.</blockquote> */
    protected boolean acceptAction (Action action) {return true;}

    /** Unregisters a {@link #action} of the agent (called by {@link
        Action#end() Action.end()}).

        @param action the action to unregister.

        <blockquote><font color="red">Warning!</font>, this <b>protected</b>
        method is neither for casual users neither for Sema's users - only
        robots, using {@link #registerAction(Action action) registerAction()}
        and {@link #acceptAction acceptAction()}, may be interested in - in
        other terms, you have no reason to understand it.</blockquote> */
    protected void unregisterAction (Action action) {}

    /** The class of actions. The actual action of the agent is to execute one
        of this object.

        @see #registerAction(Action action) */
    public class Action {

	/**
	 * Registers the action with the agent but schedules nothing. Nothing runs until start() is
	 * called.
	 */
	public Action() {registerAction(this);}
	
	/**
	 * Registers, then schedules the first event t time units after the engine's current time.
	 */
	public Action(double t) {registerAction(this); start(t);}
	
	/**
	 * Uses the agent's delay as the relative date of the first event.
	 */
	public final boolean start() {return start(delay);}
	
	public final boolean start(double t) {

	    // hasBegun() only turns true once the FirstEvent has run, not when start() is called.
	    if (hasBegun() || isDisabled()) return false;
	    
	    // While paused, only the hook runs and no event is scheduled. The call still returns true.
	    if (isPaused()) whenStartInPause();
	    else {
		// The Event constructor adds the event to the engine, so no reference is kept here.
		new FirstEvent(t);
	    }
	    return true;
	}
	
	private boolean disabled = false;
	
	public final boolean isDisabled() {return disabled;}
	
	private void disable() {disabled = true;}
	
	private boolean paused = false;
	
	public final boolean isPaused() {return paused;}

	private void setPaused(boolean b) {paused = b;}
	
	private boolean beginned = false;
	
	public final boolean hasBegun() {return beginned;}

	/** The very first event of an {@link #action}: it execute {@link
	    #firstStep() firstStep()}, sets {@link #beginned} to true
	    and creates the first {@link Continue event} if
	    applicable. */
	private class FirstEvent extends ElementEvent {
	    public FirstEvent(double t) {super(t);}
	    public void whatToDo () {
		// end() may have run between scheduling and firing. A disabled action must not step, and
		// an action started twice before it began runs one chain of steps.
		if (isDisabled() || hasBegun()) return;
		// The agent's acceptance test is made when the event fires, not when start() is called.
		if (acceptAction(Action.this)) {
		    float nextDelay = firstStep();
		    // Set only after firstStep(), so hasBegun() is still false during the first step.
		    beginned = true;
		    // Keeping the reference lets pause() delete the pending step. A negative delay ends
		    // the action after a single step. An action paused in its first step waits for resume().
		    if (nextDelay>=0) {if (!isPaused()) nextEvent = new Continue(nextDelay);}
		    else {whenEnd(); end();}
		}
		else {whenRefused(); end();}
	    }
	}

	private Continue nextEvent;

	private class Continue extends ElementEvent {
	    public Continue(double t) {super(t);}
	    public void whatToDo () {
		if (isDisabled()) return;
		if (acceptAction(Action.this)) {
		    float nextDelay = step();
		    if (nextDelay>=0) {
			// The same event object is reused. Its absolute date moves forward by the returned
			// delay: a step at 7 returning 2 fires again at 9.
			date = new Double(date.doubleValue()+nextDelay);
			// Requeues under the new date. nextEvent still refers to this object, so pause() can
			// still cancel it.
			world.engine.add(this);
		    }
		    else {whenEnd(); end();}
		}
		else {whenRefused(); end();}
	    }
	}

	/** Terminates the action: {@link #close}, {@link #unregisterAction}
	    and {@link #disable}. */
	private final void end() { 
	    // Disabling first makes any event still queued for this action return without stepping.
	    disable();
	    close();
	    unregisterAction(this);
	}

	/** Pause the action: {@link #whenPaused}, set {@link #paused} to
	    true. */
	public final void pause () {
	    // Before the first event has run, no hook fires. The paused flag is still set, so a later
	    // start() only calls whenStartInPause().
	    if (hasBegun()) {
		whenPaused();
		if (nextEvent != null) {
		    // Deleting only disables the event. The engine still pops it at its date and skips it.
		    nextEvent.delete();
		    nextEvent = null;
		}
	    }
	    setPaused(true);
	}

	private Wait waitEvent;

	/** Stops the action for at most <code>maxWaiting</code>. */
	public final void pause (double maxWaiting) {
	    // Unlike pause(), the hook runs even if the action has not begun.
	    whenPaused();
	    if (nextEvent != null) {
		nextEvent.delete();
		nextEvent = null;
	    }
	    setPaused(true);
	    // When it fires, the Wait calls resume(), so the pause lasts at most maxWaiting. A pending
	    // Wait of an earlier timed pause is cancelled.
	    if (waitEvent != null) waitEvent.delete();
	    waitEvent = new Wait(maxWaiting);
	}
	
	private class Wait extends ElementEvent {
	    public Wait(double t) {super(t);}
	    public void whatToDo () {resume();}
	}
	
	/** Stops the action: {@link #whenStopped} and {@link #end}. */
	public final void stop() {
	    if (isDisabled()) return;
	    whenStopped();
	    end();
	}

	/** Resumes the action and returns true if it is possible, false if the
	    action has not {@link #begin begun} or it has been {@link #end
	    ended} or the {@link #acceptAction acceptance test} failed.

	    @see #pause() */
	public final boolean resume () {

	    // remembered so that an action which was not paused keeps its pending event
	    boolean wasPaused = isPaused();

	    // The flag is cleared before any check, so it is cleared even when false is returned.
	    setPaused(false);

	    // Cancels a pending timed resume so it does not fire a second time later.
	    if (waitEvent != null) {
		waitEvent.delete();
		waitEvent = null;
	    }

	    if (! hasBegun()) return false;

	    // An active action that was not paused keeps its queued Continue. Stepping here would
	    // schedule a second chain of steps.
	    if (! isDisabled() & ! wasPaused) return true;

	    if (! isDisabled()) {
		if (acceptAction(this)) {
		    // The resumed step runs immediately. The next Continue is scheduled d after the
		    // current time.
		    float d = resumedStep();
		    if (d>=0) {
			nextEvent = new Continue(d);
			return true;
		    }
		    else {whenEnd(); end(); return false;}
		}
		else {whenRefused(); end();}
	    }
	    // Reached when the action has ended or the agent refused it.
	    return false;
	}

	/** What to do at the beginning of the action. It only calls {@link
	    #step}. */
	protected float firstStep () {return step();}

	/** What to do when the action is started while it is paused. */
	protected void whenStartInPause () {}

        /** What to do when the action is {@link #pause paused}. */
	protected void whenPaused () {}

        /** What to do while the action is stopped (before {@link
            #unregisterAction unregistering} it). */
	protected void whenStopped () {}

        /** What to do after the action immediately after an
            <code>acceptAction()</code> failure of the agent or while {@link
            Action#start starting} the action if {@link Agent#acceptAction
            acceptAction()} failed (just before {@link #unregisterAction}). */
	protected void whenRefused () {}

	/** What to do at the end of the action (just {@link
	    #whenEnd after} {@link #step}). */
	protected void whenEnd () {}

        /** What to do after the {@link #whenEnd} (before {@link
            #unregisterAction unregistering} it). */
	protected void close () {}

	/** The action itself. Default version will be interpreted as one unique
	    atomic action. The time the action takes is the {@link #delay} of the
	    agent; you can get it by calling {@link #getDelay()}. This functon
	    will be called again and again, until the method is unaccepted by
	    {@link #acceptAction acceptAction()}, or it returns a negative
	    delay, or the action is stopped using {@link #stop()}.

            @return the delay when done again */
	protected float step () {return 1;}

        /** The action to perform after pausing it. Default version calls
            {@link #step step()}. */
	protected float resumedStep () {return step();}

    }

}
