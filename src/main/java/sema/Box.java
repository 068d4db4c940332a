package sema;

import java.awt.Color;
import java.awt.Image;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** The smallest elementary <i>geometrical quantity</i> in Sema: a square of
    length one {@link Map#boxLength}. It includes some slots, but it is
    very different than an {@link Element}. */

public class Box {
    
    protected Map map;
    protected Drawing g;

    public final int x;
    public final int y;

    private float height;
    private String kind;

    protected Image image;

    public Box (Map map, Drawing g, int x, int y, float height, String kind, Image image) {
	this.map=map;
	this.x=x;
	this.y=y;
	this.height=height;
	this.kind=kind;
	// The box puts itself into the map's grid and replaces any box already at [x][y]. x and y must
	// lie within the array bounds.
	map.boxes[x][y]=this;
	this.image=image;
	this.g=g;
    }

    /** Gets {@link #height}. */
    public float getHeight () {return height;}
    
    /** Gets {@link #kind}. */
    public String getKind () {return kind;}
 
    /** Gets {@link #image}. */
    public Image getImage () {return image;}

    /**
     * The ordering comes from Element.compareTo (drawing priority, then id). Registering the same
     * element twice keeps only one entry.
     */
    private TreeSet contents=new TreeSet();

    /**
     * Returns a copy, so callers can iterate while elements register or unregister. The Element
     * objects themselves are shared.
     */
    public TreeSet getContents () {return (TreeSet)contents.clone();}

    /** Can this box be occupied by a particular {@link Element}? */
    public boolean isFreeFor (Element element) {return true;}

    /** Registers an {@link Element}.

	<blockquote><font color="red">Warning!</font>, this <b>public</b>
	method is neither for casual users neither for Sema's users &mdash; only
	twisted robots may be interested in &mdash; in other terms, you have no
	reason to understand it.</blockquote> */
    public void register (Element element) {contents.add(element);}

    /** Unregisters an {@link Element}.

	<blockquote><font color="red">Warning!</font>, this <b>public</b>
	method is neither for casual users neither for Sema's users &mdash; only
	twisted robots may be interested in &mdash; in other terms, you have no
	reason to understand it.</blockquote> */
    public void unregister (Element element) {contents.remove(element);}

    /** Gets the <code>Icon</code> of the box in order to
	create some <code>JButton</code> in the GUI. */
    public Icon getIcon () {
	if (image != null) {
	    // Scales the larger side to 100 pixels: a 400x200 image gives f=4 and an icon of 100x50.
	    float f = Math.max(image.getWidth(null)/100f,image.getHeight(null)/100f);
	    // Guards the division when both sides are 0.
	    if (f==0) f=1;
	    int x = (int)(image.getWidth(null)/f);
	    int y = (int)(image.getHeight(null)/f);
	    return new ImageIcon(image.getScaledInstance(x,y,0));
	}
	else return null;
    }
    
    /** Draws the box using {@link #image}. */
    public void draw () {
	float length=map.boxLength;
	// The white background shows through transparent parts of the image instead of what was drawn
	// there before.
	g.setColor(Color.WHITE);
	g.fillRect(x*length,y*length,
		   length,length);
	g.drawImage(image,x*length,y*length,
                   length,length);
    }

    /** Fills the box. */
    public void fill (Color c) {
	float length = map.boxLength;
	g.setColor(c);
	g.fillRect(x*length,y*length,
		   length,length);
    }

    /** Draws a border for the box. */
    public void drawBorder (Color c) {
	float length = map.boxLength;
	g.setColor(c);
	g.drawRect(x*length,y*length,
		   length,length);
    }

    /** Highlights the box with the given color and a black border. */
    public void highlight (Color c) {
	float length = map.boxLength;
	g.setColor(c);
	g.fillRoundRect(x*length,y*length,
                        length,length);
	g.setColor(Color.BLACK);
	g.drawRoundRect(x*length,y*length,
                        length,length);
    }
    
    /** Highlights the box (using {@link #highlight(Color c)}), with a
	transparent blue color. */
    public void highlight () {highlight(new Color(0,0,1,.3f));}

    /** Gets the parameters of the <code>Box</code> (graphical data used by
        the GUI). */
    public String[][] getProperties () {
	String[][] ret = new String[5][2];
	String[] x_array = {"x", new Integer(x).toString()};
	String[] y_array = {"y", new Integer(y).toString()};
	String[] height_array = {"height", new Float(height).toString()};
	String[] kind_array = {"kind", kind};
	String[] nb_array = {"nb of elements", new Integer(contents.size()).toString()};
	ret[0] = x_array;
	ret[1] = y_array;
	ret[2] = height_array;
	ret[3] = kind_array;
        ret[4] = nb_array;
	return ret;
    }
    
    /** Sets the <code>property</code> at the wanted <code>value</code>
        (graphical data used by the GUI). */ 
    public void setProperties (String property, String value) {
        try {
            // An unparsable height leaves the old value. Property names other than "height" and
            // "kind" are ignored.
            if (property.equals("height")) height = Float.parseFloat(value);
            else if (property.equals("kind")) kind = value;
	}		  
        catch (Exception e) {};
    }	    
    
}
