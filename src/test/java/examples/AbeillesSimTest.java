package examples;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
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
		// how often a bee stands on each box, sampled every half time unit
		int[][] presence = new int[world.map.xBoxes][world.map.yBoxes];
		boolean butine = false;
		for (double t = 0.5; t <= 300; t += 0.5) {
			world.engine.gotoDate(new Double(t));
			for (int i = 0; i < abeilles.size(); i++) {
				Vector boxes = ((Abeille) abeilles.get(i)).getArea().getIntersectedBoxes();
				for (int k = 0; k < boxes.size(); k++) {
					Box b = (Box) boxes.get(k);
					presence[b.x][b.y]++;
					butine |= fleur(b);
				}
			}
		}
		assertTrue("a bee reaches a flower", butine);
		// draws the cells alone on a clear image (drawing no box hands its graphics to the
		// drawing) and reads the pixel at the centre of each
		float pbu = world.drawing.pixelsByUnitZoom1x;
		BufferedImage image = new BufferedImage((int) (world.map.xLength * pbu), (int) (world.map.yLength * pbu), BufferedImage.TYPE_INT_ARGB);
		world.drawing.setZoom(1);
		world.drawing.draw(image.createGraphics(), new Vector());
		for (int i = 0; i < alveoles.size(); i++) ((Alveole) alveoles.get(i)).draw();
		// the cells that appear away from the flowers are those the bees stand on most
		int visibles = 0, cachees = 0;
		float surVisibles = 0, surCachees = 0;
		for (int i = 0; i < alveoles.size(); i++) {
			Alveole a = (Alveole) alveoles.get(i);
			Box b = (Box) a.getArea().getIntersectedBoxes().get(0);
			if (fleur(b)) continue;
			if (image.getRGB((int) (a.getArea().getX() * pbu), (int) (a.getArea().getY() * pbu)) >>> 24 != 0) {
				visibles++;
				surVisibles += presence[b.x][b.y];
			} else {
				cachees++;
				surCachees += presence[b.x][b.y];
			}
		}
		assertTrue("cells appear: " + visibles, visibles >= 10 && cachees >= 10);
		assertTrue("where the bees stand most", surVisibles / visibles > 1.5f * surCachees / cachees);
	}
}
