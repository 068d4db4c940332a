/*
 * Bee agent that travels to random points and pauses when its area touches a flower. Each Butiner
 * trip that ends creates a new one toward another random point.
 */
package examples;

import java.awt.Image;
import java.util.Iterator;
import java.util.Vector;

import modelling.Selector;

import sema.Box;
import sema.Element;
import sema.World;

public class Abeille extends MovingAgent2 {
    
  public static class AbeilleSelector extends Selector {
    /**
     * Accepts every element except other bees, judged by kind.
     */
    public boolean isFiting(Element e) {
      if (e.getKind().equals("Abeille")) return false;
      return true;
    }
  }
    
  public Abeille(World world, float x, float y, Image image) {
    super(world,new RectangularArea2(world.map,x,y,1.4f,1.4f),1.0f,image,2.0f,new AbeilleSelector());
    setKind("Abeille");
    new Butiner();
  }
  
  protected class Butiner extends MoveTo {
        
    public Butiner() {
      // Target coordinates keep a 0.7 margin, half the bee's 1.4 side, so its area stays inside
      // the map.
      super((float)Math.random()*(world.map.xLength-1.4f)+0.7f,(float)Math.random()*(world.map.yLength-1.4f)+0.7f,0.7f);
    }
    
    private int flower = 1;
    
    @Override
      public float step() {
        flower++;
        Vector v = getArea().getIntersectedBoxes();
        if (flower>0) {
          for (int i = 0; i<v.size(); i++) {
            Box b = (Box) v.get(i);
            Iterator it = b.getContents().iterator();
            while (it.hasNext()) {
              Element a = (Element) it.next();
              if (a.getKind().equals("flower")) {
                // After a flower is found, the counter climbs from -35 and the scan resumes only
                // when it exceeds 0, which is 36 steps later.
                flower=-35;
                return 15f;
              }
            }
          }
        }
        // More than five successive failures end the trip with -1 instead of moving.
        if (successiveFailures>5) 
          return -1;
        else 
          return super.step();
      }
    
    @Override
      public void whenEnd() {
        new Butiner();
      }
  }
  

};
