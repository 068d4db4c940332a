package examples;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.junit.Test;

import Interface.SimFileRW;
import sema.Box;
import sema.Element;
import sema.World;

/**
 * sims/abeilles.sim: the bees reach flowers, and the hidden cells show up
 * where the bees go.
 */
public class AbeillesSimTest {

	static boolean fleur(Box b) {
		for (Iterator it = b.getContents().iterator(); it.hasNext();)
			if (((Element) it.next()).getKind().equals("flower")) return true;
		return false;
	}

	@Test
	public void cellsAppearUnderTheBees() throws Exception {
		World world = new SimFileRW().open(new File("sims/abeilles.sim"));
		Vector abeilles = new Vector(), alveoles = new Vector();
		for (Iterator it = world.getElements().values().iterator(); it.hasNext();) {
			Object e = it.next();
			if (e instanceof Abeille) abeilles.add(e);
			if (e instanceof Alveole) alveoles.add(e);
		}
		HashSet survolees = new HashSet();
		boolean butine = false;
		while (world.engine.getTime() < 300) {
			world.engine.next();
			for (int i = 0; i < abeilles.size(); i++) {
				Vector boxes = ((Abeille) abeilles.get(i)).getArea().getIntersectedBoxes();
				survolees.addAll(boxes);
				for (int k = 0; k < boxes.size() && !butine; k++) butine = fleur((Box) boxes.get(k));
			}
		}
		assertTrue("a bee reaches a flower", butine);
		// draws the cells alone and reads the pixel at the centre of each
		float pbu = world.drawing.pixelsByUnitZoom1x;
		BufferedImage image = new BufferedImage((int) (world.map.xLength * pbu), (int) (world.map.yLength * pbu), BufferedImage.TYPE_INT_ARGB);
		world.drawing.setZoom(1);
		world.drawing.draw(image.createGraphics(), new Vector());
		for (int i = 0; i < alveoles.size(); i++) ((Alveole) alveoles.get(i)).draw();
		int parLesAbeilles = 0;
		for (int i = 0; i < alveoles.size(); i++) {
			Alveole a = (Alveole) alveoles.get(i);
			Box b = (Box) a.getArea().getIntersectedBoxes().get(0);
			if (image.getRGB((int) (a.getArea().getX() * pbu), (int) (a.getArea().getY() * pbu)) >>> 24 == 0) continue;
			// only what stands on a cell makes it appear
			assertTrue("cell " + b.x + "," + b.y + " appears untouched", survolees.contains(b) || fleur(b));
			if (!fleur(b)) parLesAbeilles++;
		}
		assertTrue("cells appear where the bees went: " + parLesAbeilles, parLesAbeilles >= 10);
	}
}
