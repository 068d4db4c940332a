package sema;

/** Fire something. In Sema's logic, as it has been said, every delays (and so
    time) of the {@link Engine engine} is {@link
    Engine#getTime() synchronized}. There can be many places where the flow of
    time is interrupted by an <code>Event</code>. */

public abstract class Event implements Comparable {

    /**
     * An absolute engine time. Changing it while the event is queued does not move it in the
     * engine's map; Continue changes it and then re-adds itself.
     */
    public Double date;

    /** Constructs, saves and gives the engine an <code>Event</code>.

	@param date when the event will fire. It must not already happened.
	@param engine where event has been created. */
    public Event(double date, Engine engine) {
	// The event is queued inside this constructor, before any subclass constructor body has run.
	this.date=new Double(date);
	engine.add(this);
    }
  
    /** What to do in response to the <code>Event</code> &mdash; a combination
	of the elements' methods. The {@link #execute()} method is called. */
    protected abstract void whatToDo ();

    /** Is the event enabled? (that is, not {@link #delete() deleted}). If so,
	do what is to do, otherwise do nothing.

	@return true if the event has been done and false if not. */
    public boolean execute() {if (enabled) {whatToDo(); return true;} else return false;}

    /** Can the event be execute? */
    private boolean enabled = true;

    /** Deletes the event: it will not be executed. The user is
        in charge of the possibility that the agents keep references on {@link
        Agent.Action actions} that are deleted. */
    protected void delete () {enabled=false;}

    /** Orders 2 <code>Event</code>s comparing their {@link #date date}s. */
    public int compareTo(Object o) {
	Event ev = null;
	try {ev = (Event)o;}
	catch (Exception e) {return -1;}
	// Orders by date only, so two events at the same date compare as equal.
	return date.compareTo(ev.date);
    }

}
