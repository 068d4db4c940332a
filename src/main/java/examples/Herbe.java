package examples;

import java.awt.Image;

import modelling.EatableAgent;

import sema.Area;
import sema.World;

/**
 * Grass grazed by the sheep, drawn under them.
 */
public class Herbe extends EatableAgent {
	public Herbe(World world, Area area, float nutritiveReserves, Image image) {
		super(world, area, 1, image);
		setKind("herbe");
		setNutritiveReserves(nutritiveReserves);
		setDrawingPriority(-1);
	}
}
