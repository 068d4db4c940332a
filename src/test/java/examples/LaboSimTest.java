/*
 * Loads the lab simulation, which must hold exactly three ChercheurInfo researchers, then steps
 * the engine while keeping per-researcher flags for working, drinking a coffee and later
 * urinating, plus one flag for any dialogue. The loop stops at time 3000 or as soon as every goal
 * is met, and each goal is then asserted separately so a failure names the researcher and the
 * missing step.
 */
package examples;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import Interface.SimFileRW;
import sema.World;

/**
 * sims/labo.sim: each researcher finds the toilets and the coffee machine,
 * works, drinks a coffee and urinates; two of them chat.
 */
public class LaboSimTest {

	@Test
	public void researchersLiveTheirDay() throws Exception {
		World world = new SimFileRW().open(new File("sims/labo.sim"));
		Vector chercheurs = new Vector();
		for (Iterator it = world.getElements().values().iterator(); it.hasNext();) {
			Object e = it.next();
			if (e instanceof ChercheurInfo) chercheurs.add(e);
		}
		int n = chercheurs.size();
		assertTrue(n == 3);
		// per researcher: worked, drank, urinated after drinking
		boolean[] travaille = new boolean[n], cafe = new boolean[n], urine = new boolean[n];
		boolean discussion = false, fini = false;
		// fini takes the dialogue flag as it stood before this step's scan, so a chat first seen
		// in one step can only end the loop on the next step.
		while (world.engine.getTime() < 3000 && !fini) {
			world.engine.next();
			fini = discussion;
			for (int i = 0; i < n; i++) {
				ChercheurInfo c = (ChercheurInfo) chercheurs.get(i);
				if (c.cotatravaille > 0) travaille[i] = true;
				if (c.cotavessie > 0) cafe[i] = true;
				// A full bladder is first seen when cotavessie is positive, and only a later
				// return to 0 counts as urinating. Both cannot happen in the same step, because
				// cafe[i] is set on that step and cotavessie is then still positive.
				if (cafe[i] && c.cotavessie == 0) urine[i] = true;
				if (c.dialogue) discussion = true;
				fini &= c.toilettes != null && c.machineACafe != null && travaille[i] && urine[i];
			}
		}
		for (int i = 0; i < n; i++) {
			ChercheurInfo c = (ChercheurInfo) chercheurs.get(i);
			// This is stricter than the loop's non-null test: the object found must actually be a
			// Toilettes.
			assertTrue(c.getName() + " finds the toilets", c.toilettes instanceof Toilettes);
			assertTrue(c.getName() + " finds the machine", c.machineACafe != null);
			assertTrue(c.getName() + " works", travaille[i]);
			assertTrue(c.getName() + " drinks a coffee", cafe[i]);
			assertTrue(c.getName() + " urinates", urine[i]);
		}
		assertTrue("two researchers chat", discussion);
	}
}
