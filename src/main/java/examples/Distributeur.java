/*
 * Coffee machine agent. askCoffe marks it used by the caller and schedules an event that adds a
 * ready coffee after tempsCoffe. It shows short messages through dis, and takeCoffe frees it once
 * a coffee is ready.
 */
package examples;

import java.awt.Color;
import java.awt.Image;

import sema.Agent;
import sema.Element;
import sema.World;

public class Distributeur extends Agent {
    public Distributeur(World world, Image image) {
        super(world, new RectangularArea2(world.map,1,1,0.75f,0.75f,0), 1.0f, image);
        setKind("Machine à café");
    }

    boolean isUsed = false;
    Element user;

    public boolean isUsed() {
        return isUsed;
    }

    public boolean use(Element e) {
        return e == user;
    }

    int nbcafepret = 0;

    final static double tempsCoffe = 10;

    String bullephrase;
    boolean disphrase;

    public boolean askCoffe(Element e) {
	// A busy machine refuses every request, including from its current user.
	if (isUsed()) {
	    new dis("Occupé !");

	    return false;
	}

	isUsed = true;
	user = e;

	new ElementEvent(tempsCoffe) {
	    protected void whatToDo(){
		new dis("Prêt!!");
		nbcafepret++;
	    }
	};

	new dis("Prépare le Café.");

	return true;
    }

    public boolean coffeReady() {
	return nbcafepret > 0;
    }

    /**
     * Does nothing when no coffee is ready; user is not cleared, so use still matches the last
     * user.
     */
    public void takeCoffe() {
	if (coffeReady()) {
	    isUsed = false;
	    nbcafepret--;
	}
    }

    /**
     * Sets the bubble text and makes it visible; its step hides it again.
     */
    class dis extends  Action {
	dis (String phrase ) {
	    bullephrase =  phrase;
	    disphrase =  true;
	    start(2);
	}
	protected float step(){
	    disphrase =  false;
	    return -1;
	}
    }
    
    public void draw(){
	getArea().draw(world.drawing);
	if (disphrase) world.drawing.drawString(bullephrase, getArea().getX(), getArea().getY() - 0.5f);
        if (isUsed) highlight(new Color(1,1,0, 0.7f));
        if (isMarked()) getArea().highlight(world.drawing, new Color(0, 1, 0, 0.3f));
    }
}
