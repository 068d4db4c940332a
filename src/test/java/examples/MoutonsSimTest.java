package examples;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import Interface.SimFileRW;
import sema.Element;
import sema.World;

/**
 * sims/moutons.sim: the herd grazes, flees the wolf's "loup" and the wolf
 * leaves a corpse where it kills.
 */
public class MoutonsSimTest {

	static float herbe(World world) {
		float reserves = 0;
		for (Iterator it = world.getElements().values().iterator(); it.hasNext();) {
			Object e = it.next();
			if (e instanceof Herbe) reserves += ((Herbe) e).getNutritiveReserves();
		}
		return reserves;
	}

	@Test
	public void sheepGrazeFleeAndOneIsKilled() throws Exception {
		World world = new SimFileRW().open(new File("sims/moutons.sim"));
		float herbe0 = herbe(world);
		Loup loup = null;
		Mouton m1 = null;
		Herbe h9 = null;
		for (Iterator it = world.getElements().values().iterator(); it.hasNext();) {
			Object e = it.next();
			if (e instanceof Loup) loup = (Loup) e;
			if (e instanceof Mouton && m1 == null) m1 = (Mouton) e;
			if (e instanceof Herbe && ((Herbe) e).getArea().getX() == 10.5f && ((Herbe) e).getArea().getY() == 10.5f) h9 = (Herbe) e;
		}
		// the first sheep sees the grass two units from it, not the far wolf
		Vector seen = m1.watch();
		assertTrue(seen.contains(h9) && !seen.contains(loup));
		boolean fuite = false;
		CadavreMouton cadavre = null;
		while (world.engine.getTime() < 3000 && (cadavre == null || !fuite)) {
			world.engine.next();
			for (Iterator it = world.getElements().values().iterator(); it.hasNext();) {
				Element e = (Element) it.next();
				if (e instanceof Mouton && ((Mouton) e).getActivity().equals("Fuir un loup")) fuite = true;
				if (e instanceof CadavreMouton && cadavre == null) {
					cadavre = (CadavreMouton) e;
					// the wolf kills within 2 units and the corpse lies where the sheep was
					assertTrue(world.nature.getDistance(loup, cadavre) < 2);
				}
			}
		}
		assertTrue("a sheep flees the wolf", fuite);
		assertTrue("the wolf kills a sheep", cadavre != null);
		assertTrue("the sheep eat grass", herbe(world) < herbe0);
	}
}
