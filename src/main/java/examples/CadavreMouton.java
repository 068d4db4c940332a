package examples;

import java.awt.Image;

import modelling.EatableAgent;

import sema.Area;
import sema.World;

/**
 * What a killed sheep leaves: a corpse that can still be eaten.
 */
public class CadavreMouton extends EatableAgent {
	public CadavreMouton(World world, Area area, float nutritiveReserves, Image image) {
		super(world, area, 1, image);
		setKind("cadavre");
		setNutritiveReserves(nutritiveReserves);
	}
}
