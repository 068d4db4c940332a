package examples;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import Interface.SimFileRW;
import sema.Map;
import sema.World;

/**
 * sims/vie.sim: one Cellule per box; each step follows the rule of life from
 * the eight neighbours on the torus.
 */
public class VieSimTest {

	/**
	 * Returns the état of the first element in each box as a table indexed [x][y]. This relies on
	 * each box holding exactly one Cellule.
	 */
	static int[][] etats(Map map) {
		int[][] e = new int[map.xBoxes][map.yBoxes];
		for (int i = 0; i < map.xBoxes; i++)
			for (int j = 0; j < map.yBoxes; j++)
				e[i][j] = ((Cellule) map.boxes[i][j].getContents().first()).état;
		return e;
	}

	@Test
	public void everyCellFollowsTheRule() throws Exception {
		World world = new SimFileRW().open(new File("sims/vie.sim"));
		Map map = world.map;
		assertEquals(map.xBoxes * map.yBoxes, world.getElements().size());
		// the states change at 1.5, 2.5, ...
		world.engine.gotoDate(new Double(1.5));
		// The states at 1.5 are the base from which each later step is predicted.
		int[][] avant = etats(map);
		for (int pas = 2; pas <= 6; pas++) {
			world.engine.gotoDate(new Double(pas + 0.5));
			int[][] apres = etats(map);
			for (int i = 0; i < map.xBoxes; i++)
				for (int j = 0; j < map.yBoxes; j++) {
					// Starting from minus the cell's own state makes the 3x3 sum below count only
					// its eight neighbours.
					int vivantes = -avant[i][j];
					for (int di = -1; di <= 1; di++)
						for (int dj = -1; dj <= 1; dj++)
							vivantes += avant[(i + di + map.xBoxes) % map.xBoxes][(j + dj + map.yBoxes) % map.yBoxes];
					// Three live neighbours give life, two keep the current state, and any other
					// count gives death.
					int attendu = vivantes == 3 ? 1 : vivantes == 2 ? avant[i][j] : 0;
					assertEquals("cell " + i + "," + j + " at step " + pas, attendu, apres[i][j]);
				}
			avant = apres;
		}
	}
}
