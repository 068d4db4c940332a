package sema;

import java.util.Stack;
import java.util.TreeMap;

/** The class where the flow of time is manipulated.

    @see Event */

public class Engine {

    /** The current time of the engine. In a graphical user interface, it is the
        time shown in clock. */
    private Double t;

    public double getTime () {return t.doubleValue();}

    /** The pending events, stacked by date. */
    private TreeMap events = new TreeMap();
    
    private int futureEvents =0;
    private int pastEvents =0;
    
    /** Creates the engine. */
    public Engine () {
	t = new Double(0);
    }
    
    /** Adds an {@link Event event}. */
    protected void add (Event ev) {
	Double tEv = ev.date;
	// Events dated before the current time are not queued, counted or run.
	if (tEv.compareTo(t) >= 0) {
	    if (events.containsKey(tEv)) {
		// Events with the same date share a stack. next() pops them, so the last one added runs
		// first.
		Stack s = (Stack)events.get(tEv);
		s.add(ev);
	    }
	    else {
		Stack s = new Stack();
		s.push(ev);
		events.put(tEv,s);
	    }
	    futureEvents++;
	}
    }
    
    /** {@link Event#delete() Deletes} an {@link Event event}. */
    public void delete (Event ev) { ev.delete(); }
    
    /** The error sent when there are no more events in the engine. */
    public static class EndOfSimulation extends Exception {}

    /** The error sent when an error occurs woth the events. */
    public static class SimulationError extends Exception {
	public SimulationError(String error) {
	    super(error);
	}
    }
    
    /** Executes all the {@link Event events} of the earliest pending date
	(those that have been {@link Event#delete() deleted} do nothing). */
    public void next () throws EndOfSimulation, SimulationError {
	try{
	    // An empty map makes firstKey() throw, which ends the simulation. The clock then jumps to
	    // the earliest pending date.
	    t = (Double)events.firstKey();
	}
	catch (Exception e)
	    {throw new EndOfSimulation();}
	// Removed before executing. Events added during execution for the same date go into a new
	// stack that the next call runs, with the clock unchanged.
	Stack s = (Stack)events.remove(t);
	while (!s.empty()) {
	    Event ev = (Event)s.pop();
	    futureEvents--;
	    pastEvents++;  
	    // Deleted events are still popped and counted as past. execute() skips their work.
	    if (ev!=null) ev.execute();
	}
    }
    
    /** Go to a particular date ({@link #next next()} while {@link #t} is not
	<code>date</code>). */
    public void gotoDate (Double date) throws EndOfSimulation, SimulationError {
	while (t.compareTo(date) < 0) next();
    }

    /** Gets the parameters of the engine (data used by the GUI). */
    public String[][] getProperties () {
        String[] a = {"Future events", new Integer(futureEvents).toString()};
        String[] b = {"Past events", new Integer(pastEvents).toString()};
        String[][] ret = { a, b };
        return ret;
    }

    /** Sets the <code>property</code> at the wanted <code>value</code> (data
        used by the GUI). */  
    public void setProperties (String property, String value) {
	}
    
}
