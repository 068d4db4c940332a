/*
 * Bubble agents that wander and swap rank values with nearby bubbles until each holds its own
 * index i. Each bubble then lines up in order at y 0.5, and every real swap is counted on the
 * generator.
 */
package examples;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Vector;

import modelling.CircularArea;

import sema.Box;
import sema.World;

class Bulle extends MovingAgent2 {
  
  public Bulle(World world, int n, int i, TriBulleAgent generator) {
    super(world,new CircularArea(world.map,0.5f,0.5f,0.5f,0),1.0f,new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB),1);
    this.i=i; this.n=n;
    this.generator=generator;
    // Bubble i starts at position n-1-i, so it is out of place unless i equals n-1-i.
    iCourant=n-1-i;
    new Ameliorate();
    
    getArea().setX((float)Math.random()*(world.map.xLength-1)+0.5f);
    getArea().setY((float)Math.random()*(world.map.yLength-1)+0.5f);
  }
  
  private class Ameliorate extends Errer {
    public Ameliorate() {super(1);}
    @Override
      public float step() {
        float a = super.step();
        Vector v = getArea().getIntersectedBoxes();
        int bestBenef=0;
        Bulle bestEl=Bulle.this;
        for (int k=0; k<v.size(); k++) {
          Box b=(Box) v.get(k);
          Iterator it = b.getContents().iterator();
          while (it.hasNext()) {
            try {
              // Contents that are not bubbles fail the cast and are skipped by the catch.
              Bulle e = (Bulle) it.next();
              // The benefit is how much the summed distances to target drop if the two swap ranks.
              // For example, i=0, iCourant=2 with e.i=2, e.iCourant=0 gives 4-0=4.
              int currentBenef=Math.abs(i-iCourant)+Math.abs(e.i-e.iCourant)-(Math.abs(i-e.iCourant)+Math.abs(e.i-iCourant));
              if (currentBenef>bestBenef) { bestBenef=currentBenef; bestEl=e; }
            } catch (Exception e) {}
          }
        }
        int iC2 = iCourant;
        iCourant = bestEl.iCourant;
        bestEl.iCourant = iC2;
        // With no positive benefit, bestEl stays this bubble, so the swap changes nothing and is
        // not counted.
        if (bestEl!=Bulle.this) generator.echanges++;
        if (i==iCourant) {
          setDrawingPriority(-1);
          return -1;
        }
        return a;
      }
    
    public void whenEnd() {
      // A placed bubble moves to x = i*(xLength-1)/n+0.5; for example, n=10, xLength=21, i=4 gives
      // 8.5.
      if (i!=iCourant) new Ameliorate();
      else new MoveTo(i*(world.map.xLength-1)/n+0.5f,0.5f).start();
    }
  }
  protected int i,n,iCourant;
  protected TriBulleAgent generator;
  
  @Override
    public void draw() {
      // Red grows with distance from target: a distance of 0 gives black, 1 gives 0.5 and 3 gives
      // 0.75.
      getArea().highlight(world.drawing,new Color(1-1f/(Math.abs(i-iCourant)+1),0,0));
      world.drawing.setColor(Color.GREEN);
    }
  
  
  
  
};
