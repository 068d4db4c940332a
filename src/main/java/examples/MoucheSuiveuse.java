/*
 * Agent that, at each step of Follow, turns toward the centre of e's area, leaves a 0.1-sized
 * element at its position as a trail, then walks.
 */
package examples;

import java.awt.Image;
import java.awt.image.BufferedImage;

import sema.Agent;
import sema.Element;
import sema.World;

        class MoucheSuiveuse extends MovingAgent2{
        	
	    protected boolean walk(float advance) {
            return walk(advance,getArea().getAngle());
        }
	/**
	 * Moves by advance along angle: angle π/2 with advance 1 gives the offset (0, 1); it returns
	 * false when translate refuses.
	 */
	protected boolean walk(float advance,float angle) {
	    if(translate(advance*(float)Math.cos(angle),advance*(float)Math.sin(angle))){
		return true;
	    } else {
		return false;}}
		
	    Element e;
	
	    MoucheSuiveuse(World world,float x,float y,Element e,Image h) {
                super(world,new RectangularArea2(world.map,x,y,2,2),1,h,1);
		new Follow().start();
                this.e = e;
            }
            
	    class Follow extends Agent.Action { 
		Follow(){}
		public float step(){
		    orientate (e.getArea().getX(),e.getArea().getY());
		    new Element(world,new RectangularArea2(world.map,getArea().getX(),getArea().getY(),0.1f,0.1f),new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB));
		    walk();
		    return  getDelay();
		}
	    }
	}
