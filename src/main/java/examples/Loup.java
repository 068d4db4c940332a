package examples;

import java.awt.Image;
import java.util.Iterator;
import java.util.TreeMap;

import modelling.Message;
import modelling.RectangularArea;
import modelling.Selector;

import sema.Area;
import sema.Element;
import sema.World;

/**
 * The wolf: it hunts the nearest sheep in sight, howls "loup" at the herd and
 * kills the sheep it reaches.
 */
public class Loup extends MovingAgent2 {

	float visionRadius = 10f;

	public Loup(World world, Area area, float delay, Image image) {
		super(world, area, delay, image, 4f, new Pietine());
		setKind("loup");
		new Chasser().start();
	}

	// The wolf walks over grass and corpses, not over the sheep.
	static class Pietine extends Selector {
		public boolean isFiting(Element el) {
			return el.getKind().equals("herbe") || el.getKind().equals("cadavre");
		}
	}

	// The nearest sheep in the square of vision, null if none.
	Mouton watchNearestMouton() {
		Selector isMouton = world.nature.getGoodKind("mouton");
		float nearest = Float.MAX_VALUE;
		Mouton proie = null;
		TreeMap vus = world.nature.getElements(new RectangularArea(world.map, getArea().getX(), getArea().getY(), 2*visionRadius, 2*visionRadius));
		Iterator it = vus.values().iterator();
		while (it.hasNext()) {
			Element el = (Element) it.next();
			float distance = world.nature.getDistance(el, this);
			if (distance < nearest && isMouton.isFiting(el)) {
				proie = (Mouton) el;
				nearest = distance;
			}
		}
		return proie;
	}

	class Chasser extends Action {
		public float step() {
			Mouton proie = watchNearestMouton();
			if (proie == null) {
				randomStep();
				return getDelay();
			}
			world.nature.broadcastSignal(new Message(world.map, "loup", visionRadius, getArea().getX(), getArea().getY(), world.nature.getGoodKind("mouton")));
			orientate(proie.getArea().getX(), proie.getArea().getY());
			walk();
			if (world.nature.getDistance(Loup.this, proie) < 2) proie.kill(Loup.this);
			return stepDelay;
		}
	}
}
