/*
 * Honeycomb cell fixed on one map box. It becomes visible once enough occupancy has built up in
 * that box, and hides again when the tally drops below zero.
 */
package examples;

import java.awt.Image;

import sema.Agent;
import sema.Box;
import sema.World;

public class Alveole extends Agent{
    
  public Alveole(World world, float x, float y, Image image) {
    super (world,new DefinitiveRectangularArea2(world.map,(x+0.5f)*world.map.boxLength,(y+0.5f)*world.map.boxLength,world.map.boxLength,world.map.boxLength),1.0f,image);
    setDrawingPriority(-2.0f);
    bl=world.map.boxLength;
    new Construct();
  }
    
  class Construct extends Action {
    public Construct() {start();}
      
    @Override
      public float step() {
        // Adds 3 for each box content beyond one, then subtracts 1: two contents give +2, and one
        // content gives -1.
        occupantsCumulés+=3*(((Box)getArea().getIntersectedBoxes().get(0)).getContents().size()-1)-1;
        // The threshold is drawn anew each step, somewhere between 50 and 1050.
        if(occupantsCumulés>1000*Math.random()+50) drawable=true;
        if(occupantsCumulés<0) drawable=false;
        return getDelay();
      }
  }
 
  private boolean drawable=false;
  private float bl;
  private int occupantsCumulés=0;
   
  @Override
    public void draw() {
      if(drawable) world.drawing.drawImage(getImage(),getArea().getX()-bl/2,getArea().getY()-bl/2,bl,bl);
    }
 
};
