/*
 * An agent that, on creation, starts moving toward (x, y) within the given radius and, at each
 * step, leaves a 0.15 x 0.15 mark with a 1 x 1 image at its position.
 */
package examples;

import java.awt.Image;
import java.awt.image.BufferedImage;

import sema.Area;
import sema.World;

public class MoveToAgent extends MovingAgent2 {

	public MoveToAgent(World world, Area area, float delay, Image image, float x, float y, float radius) {
		super(world, area, delay, image, 2f);
		new MoveTo2(x, y, radius).start();
	}
	
	class MoveTo2 extends MovingAgent2.MoveTo{
		public MoveTo2(float x, float y, float radius){
			super(x, y, radius);
		}
		public float step(){
			// The mark goes down at the current position before the inherited step moves the agent
			// on.
			new Marque(world,new DefinitiveRectangularArea(world.map,getArea().getX(),getArea().getY(), 0.15f, 0.15f), new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB));
			return super.step();
		}
	}
}
