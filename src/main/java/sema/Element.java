package sema;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** The mother of every visible class: the {@link
    World#ground ground} of the {@link World world} and the {@link
    Agent agents} with which you will like to create interactions.
    She insures consistency of her childs. */

public class Element implements Comparable {

    /** The {@link World world} in which the elements has been created. */
    public final World world;

    /** The identifier of the element. */
    public final Integer id;

    /** Constructs an element and stores a reference to the <code>world</code>,
	{@link World#register(Element element) registers} it in the
	<code>world</code> and gets and stores in {@link #id} its id.

	@param world the world where the element is created.

	@param area the area that the element will occupy. It must have been
	created with an {@link Area#isIn(float x, float y) isIn()} matching
	you would like to see other means concerning this element.

	@param image the image of the element. */
    public Element (World world, Area area, Image image) {
	// world.register sees this element before world, kind, area and image are assigned, so they
	// are still null during that call.
	id=world.register(this);
	this.world=world;
	kind="object";
	this.area=area;
	// Gives the area its back-reference before it is used for any positioning or drawing.
	area.setElement(this);
	this.image=image;
    }

    private float height = 0;

    private float drawingPriority = 0;//drawing order among elements, can be changed

    public float getDrawingPriority() {return drawingPriority;}

    /** Sets {@link #drawingPriority}. The boxes order their contents by it,
	so the element leaves its boxes while it changes. */
    protected void setDrawingPriority(float p) {
	Vector boxes = getArea().getIntersectedBoxes();
	for (int i=0;i<boxes.size();i++) ((Box)boxes.get(i)).unregister(this);
	this.drawingPriority = p;
	for (int i=0;i<boxes.size();i++) ((Box)boxes.get(i)).register(this);
    }

    /** Gets {@link #height}. */
    public float getHeight () {return height;}

    /** Sets {@link #height}. */
    protected void setHeight (float h) {this.height=h;}

    /** The [logical and visual] kind of the element. A string like "test",
	"steel" or "queen". */
    private String kind;

    /** Gets {@link #kind}. */
    public String getKind () {return kind;}

    /** Sets {@link #kind}. */
    protected void setKind (String s) {this.kind=s;}

    /** Associate a unique name to the element by associating a number to the
        {@link #kind}. If the <code>kind</code> of the element is "steel" and
        its id is 1, its name is "steel1". */
    public String getName() {return new StringBuffer().append(kind).append(id.toString()).toString();}

    private Image image;

    public Image getImage () {return image;}

    private Area area;

    public Area getArea () {return area;}

    private boolean alive = true;

    /** The updating events of the <code>Element</code>. In Sema's logic, an
	<code>ElementEvent</code> execute an Element's method, if the element
	still alive.

	@see Event */
    protected abstract class ElementEvent extends Event {
	public ElementEvent (double relativeDate) {
	    // Converts the relative date to an absolute one: relative 2 at engine time 5 fires at 7.
	    // The Event constructor queues it.
	    super(relativeDate+world.engine.getTime(),
		  world.engine);
	}
	public boolean execute () {
	    // Once the element is dead, its events skip whatToDo() and report false even if they were
	    // never deleted.
	    if (alive) return super.execute();
	    else return false;
	}
	protected void whatToDo () {}
    }

    /** Can this element be taken by a particular one? The default anwser is
        true.

        @see MovingElement#pick(Element element, MorePreciseCoordinate c)
        @see MovingElement#openDoor(Door door, float dist) */
    public boolean canTake (Element element) {return true;}

    /** Destroys this object: {@link World#unregister(Element) unregisters}
        it in the {@link World world}, sets {@link #alive} at false and
        unregisters it from the boxes it intersects.

	<blockquote><font color="red">Warning!</font>, this <b>protected</b>
        is neither for casual users neither for Sema's users &mdash; only
        twisted robots (since <code>kill()</code> is public) may be interested
        in &mdash; in other terms, you have no reason to understand it.</blockquote> */
    protected void death () {
        world.unregister(this);
        // Marked dead before leaving the boxes, so events still queued for this element do nothing
        // from now on.
        alive = false;
        // Uses the boxes the area intersects now. A box the element was registered in but no
        // longer intersects keeps it.
        Vector ToRemove = getArea().getIntersectedBoxes();
        for (int i=0;i<ToRemove.size();i++) ((Box)ToRemove.get(i)).unregister(this);
    }

    /** The function called when the element is damaged by another one.

        @param killer the element killing this element (<code>killer</code>,
        this element).

        @return true if success, false if failure (as you wish). <b>Be careful
        of coherence between your definitions of <code>kill()</code> of elements
	of the same class or a subclass of it.</b> */
    public boolean kill (Element killer) {death(); return true;}

    /** Draws the element by using {@link Area#draw(Drawing)}. */
    public void draw () {
	getArea().draw(world.drawing);
	// The translucent green mark is drawn over the area after the area itself.
	if (isMarked()) getArea().highlight(world.drawing, new Color(0f,1f,0f,.3f));
    }

    /** Highlights the element with the given color. */
    public void highlight (Color c) {getArea().highlight(world.drawing,c);}

    /** Highlights the element with a transparent red color. */
    public void highlight () {getArea().highlight(world.drawing,new Color(1f,0f,0f,.5f));}

    private boolean marked=false;

    /** Sets {@link #marked}. @see {#draw()} */
    public void setMarked (boolean b) {marked=b;}

    /** Gets {@link #marked}. @see {#draw()} */
    public boolean isMarked () {return marked;}

    /** Gets the <code>Icon</code> of the element in order to create some
	<code>JButton</code> in the GUI. It gives the element's {@link #image}
	if there is one, <code>null</code> if not. */
    public Icon getIcon () {
	if (image != null) {
	    // Same scaling as Box.getIcon(): the larger side becomes 100 pixels.
	    float f = Math.max(image.getWidth(null)/100f,image.getHeight(null)/100f);
	    if (f==0) f=1;
	    int x = (int)(image.getWidth(null)/f);
	    int y = (int)(image.getHeight(null)/f);
	    return new ImageIcon(image.getScaledInstance(x,y,0));
	}
	else return null;
    }

    /** Gets the parameters of the <code>Element</code> (logical or visual
        data used by the GUI). */
    public String[][] getProperties () {
	String[][] b = getArea().getProperties();
	String[][] c = new String[4][2];
	String[] kind = {"kind", getKind()};
	String[] height = {"height", new Float(getHeight()).toString()};
        String[] df = {"Drawing priority", new Float(getDrawingPriority()).toString()};
	String[] id = {"ID", this.id.toString()};
	c[0] = kind;
	c[1] = height;
        c[2] = df;
	c[3] = id;
	// The area's rows come first, then the element's four rows.
	return union(b, c);
    }
    
    /**
     * Rows are shared, not copied. Lengths 3 and 4 give 7 rows, and the inner arrays allocated by
     * new are replaced.
     */
    public static String [][] union (String [][] a1, String [][] a2) {
	int l1 = a1.length;
	int l2 = a2.length;
	String ret [][] = new String [l1+l2][2];
	for (int i=0; i<l1; i++) {
	    ret[i] = a1[i];
	}
	for (int i=0; i<l2; i++) {
	    ret[l1+i] = a2[i];
	}
	return ret;
    }

    /** Sets the <code>property</code> at the wanted <code>value</code>
        (logical or visual data used by the GUI). */ 
    public void setProperties (String property, String value) {
	try {
            // Every property is offered to the area first. If the area throws, the element's own
            // fields are left unchanged, and so is a value that fails to parse.
            area.setProperties(property, value);
	    if (property.equals("height")) setHeight(Float.parseFloat(value));
	    else if (property.equals("kind")) setKind(value);
            else if (property.equals("Drawing priority")) {
                setDrawingPriority(Float.parseFloat(value));
            }
	}		  
        catch (Exception e) {}
    }

    public String toString () {return getName();}

    public int compareTo (Object o) {
	Element el = null;
	// A non-Element compares as less than this one.
	try {el = (Element)o;}
	catch (Exception e) {return -1;}
        if (getDrawingPriority()>el.getDrawingPriority()) return 1;
        if (getDrawingPriority()<el.getDrawingPriority()) return -1;
	// The id tie-break keeps distinct elements with equal priority apart in a TreeSet. Equal ids
	// with equal priority collapse into one entry.
	return id.compareTo(el.id);
    }

}
