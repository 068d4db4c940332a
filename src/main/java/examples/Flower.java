/*
 * Decorative element of kind "flower", 3 by 3, drawn with priority -1.
 */
package examples;

import java.awt.Image;

import sema.Element;
import sema.World;

public class Flower extends Element {
	public Flower(World world, float x, float y, Image image) {
		super(world, new RectangularArea2(world.map,x,y,3,3), image);
		setKind("flower");
		setDrawingPriority(-1);
	}
}
