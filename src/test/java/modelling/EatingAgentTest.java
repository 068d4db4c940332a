package modelling;

import static org.junit.Assert.*;

import java.util.Iterator;

import sema.Element;
import sema.TinyWorlds;
import sema.World;

import org.junit.Test;

/** An eating agent gets hungry and eats until satisfied; an
    eatable agent dies when its reserves run out. */
public class EatingAgentTest {

    /** A user's food. */
    public static class Grass extends EatableAgent {
	public Grass (World world, float x, float y, float reserves) {
	    super(world, new RectangularArea(world.map, x, y, .5f, .5f), 1, null);
	    setKind("grass");
	    setNutritiveReserves(reserves);
	}
    }

    /** A user's eater: satisfied at first, it eats what is in reach when hungry. */
    public static class Eater extends EatingAgent {
	private Action meal;
	public Eater (World world, float x, float y) {
	    super(world, new RectangularArea(world.map, x, y, .5f, .5f), 1, null);
	    setKind("eater");
	    hungrylevel = new IsHungry(31, 0, 28);
	    new Live().start();
	}
	public boolean satisfied () {return getHungryLevel().isSatisfying();}
	class Live extends Action {
	    protected float step () {
		if (!satisfied() && (meal==null || meal.isDisabled())) {
		    Iterator it = world.nature.getElements(new CircularArea(world.map, getArea().getX(), getArea().getY(), 2, 0)).values().iterator();
		    while (it.hasNext() && meal==null) {
			Object o = it.next();
			if (o instanceof Eatable) (meal = new EatElement((Element)o)).start();
		    }
		}
		return 1;
	    }
	}
    }

    @Test public void hungryEatersEatUntilSatisfiedAndFoodDiesAtZero () throws Exception {
	World w = TinyWorlds.agents();
	Eater big = (Eater)TinyWorlds.all(w, Eater.class).get(0), small = (Eater)TinyWorlds.all(w, Eater.class).get(1);
	Grass plenty = (Grass)TinyWorlds.all(w, Grass.class).get(0), little = (Grass)TinyWorlds.all(w, Grass.class).get(1);
	// consumption makes both hungry before 20; one bite satisfies them
	TinyWorlds.runTo(w, 40);
	assertTrue(big.satisfied() && small.satisfied());
	float left = plenty.getNutritiveReserves();
	assertTrue(left < 1000);
	assertNull(w.id2element(little.id));
	assertFalse(w.map.boxes[8][4].getContents().contains(little));
	TinyWorlds.runTo(w, 59);
	assertEquals(left, plenty.getNutritiveReserves(), 0);
    }
}
