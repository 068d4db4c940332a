package modelling;

import java.awt.Image;
import java.util.Vector;

import sema.Agent;
import sema.Area;
import sema.Box;
import sema.World;

/**
 An agent with physical existence which can move by itself (using translate and rotate)
*/

public class MovingAgent extends Agent {

  public MovingAgent(World w, Area a, float delay, Image i, float s) {
    super(w,a,delay,i);
    setSpeed(s);
    new MoveTo(19,19,0.1f);
  }

  /**
   * set the speed and change accordingly <CODE>stepLength</CODE> and <CODE>stepDelay</CODE>
  */

  protected void setSpeed(float s) {
    speed=s;
    // The step is speed*delay but never longer than two thirds of a box. For example, speed 10,
    // delay 1 and box length 3 give stepLength 2.
    stepLength=Math.min(speed*getDelay(),world.map.boxLength/1.5f);
    // stepDelay shrinks when the step is capped so that the effective speed stays equal to speed.
    // With the numbers above it is 0.2. Speed must be non-zero.
    stepDelay=stepLength/speed;
  }

  /** get the speed */

  public final float getSpeed() {
    return speed;
  }

  /** distance achieved with a normal move (speed*delay, bounded by the box length) */

  private float stepLength;

  /** time between two consecutive moves */

  private float stepDelay;

  private float speed;


  protected boolean acceptAction(Agent.Action action) {return true;}

  /** an action which moves randomly */

  protected class Errer extends Agent.Action {

    public Errer() {
      super();
    }

    public Errer(double initialTime) {
      super(initialTime);
    }

    public float step() {
      rotate((float)Math.random());
      walk(stepLength);
      return getDelay();
    }

  }

  protected boolean translate(float dx, float dy) {
    // The move is only simulated first. It is committed with confirmSimuled only when the
    // simulated boxes hold no other element; otherwise the area is left untouched.
    if (!getArea().exactIsCrashingElements(getArea().simuleTranslate(dx,dy))) {
      getArea().confirmSimuled();
      return true;
    } else return false;
  }

  protected boolean rotate(float da) {
    if (!getArea().exactIsCrashingElements(getArea().simuleRotate(da))) {
      getArea().confirmSimuled();
      return true;
    } else return false;
  }

  protected boolean walk(float dist) {
    // This moves dist along the current heading, with angle 0 pointing along +x.
    return translate(dist*(float)Math.cos(getArea().getAngle()),dist*(float)Math.sin(getArea().getAngle()));
  }

  /**
   * try to find the best direction (using fonction <CODE>canSee()</CODE>)
   * and make a step in this direction
   * @return <CODE>true</CODE> if it succeeds
   */

  protected boolean fitStep() {
    float bestAngle=0;
    float bestDist=0;
    // Eight headings 45 degrees apart are probed. Strict > keeps the first of equal distances, and
    // if every probe returns 0 the heading stays 0.
    for(int i=0;i<8;i++) {
      float d=canSee(i*(float)Math.PI/4);
      if (d>bestDist) {
        bestAngle=i*(float)Math.PI/4;
        bestDist=d;
      }
    }
    // This rotates by the difference so the resulting heading is the absolute bestAngle.
    rotate(bestAngle-getArea().getAngle());
    return walk(stepLength);
  }

  /**
   measure the distance from the current position in the goiven direction before something
  */

  protected float canSee(float angle) {
    float w=world.map.xLength+world.map.xLength;
    float x2=getArea().getX()+w*(float)Math.cos(angle)/2;
    float y2=getArea().getY()+w*(float)Math.sin(angle)/2;
    // The probe is a thin strip of length w centred w/2 ahead, so it starts at the agent's own
    // position.
    Area a=new RectangularArea(world.map,x2,y2,w,1,angle);
    Vector V=a.getIntersectedBoxes();
    float bestDist=Float.MAX_VALUE;
    float l=world.map.boxLength;
    for(int i=0;i<V.size();i++) {
      Box b=(Box)V.get(i);
      float tmpD=(float)Math.sqrt((b.x*l-getArea().getX())*(b.x*l-getArea().getX())+(b.y*l-getArea().getY())*(b.y*l-getArea().getY()));
      if (tmpD<bestDist) {
        // A box blocks when it is not free for this agent or holds any element other than this
        // agent.
        if (b.getContents().size()>1 || !b.isFreeFor(this) || (b.getContents().size()==1 && !b.getContents().contains(this))) {
          bestDist=tmpD;
        }
      }
    }
    // Float.MAX_VALUE means no blocking box was found along the probe.
    return bestDist;
  }

  /**
   * make a small random step in a direction "near" to a given direction
  * @return <CODE>true</CODE> if it succeeds
   */

  protected boolean randomStep(float targetAngle) {
    // The new heading is random within plus or minus 90 degrees of targetAngle, and the length is
    // random in [0, stepLength).
    rotate(((float)Math.random()*2-1)*(float)Math.PI/2+targetAngle-getArea().getAngle());
    return walk((float)Math.random()*stepLength);
  }

  /** an action which moves to a goiven position */

  protected class MoveTo extends Agent.Action {

    /**
     *
     * @param x coordinate of the position
     * @param y coordinate of the position
    * @param radius distance from a position to consider we have reached it
    */

    public MoveTo(float x, float y, float radius) {
      super();
      this.x=x;this.y=y;this.radius=radius;
    }

    protected float targetAngle=0;
    protected float x,y;
    protected float radius;
    protected int successiveFailures=0;

    public float step() {
      targetAngle=(float)Math.atan2(y-getArea().getY(),x-getArea().getX());
      // The chance of a random step is min(1, 0.1*(1+successiveFailures)): 10% with no failures,
      // 50% after 4, and certain from 9 on.
      if (Math.random()/(1+successiveFailures)<0.1) { // random step
  randomStep(targetAngle);
  // A random step lowers the failure count by one whether or not it moved, and never below zero.
  successiveFailures--;
  if (successiveFailures<0) successiveFailures=0;
  return stepDelay*Math.max(1f/(1+successiveFailures),0);
      }
      rotate(targetAngle-getArea().getAngle());
      float xx=Math.abs(x-getArea().getX());
      float yy=Math.abs(y-getArea().getY());
      float d=(float)Math.sqrt(xx*xx+yy*yy);
      // Once within radius, -1 is returned instead of a delay.
      if (d<=radius) return -1;
      else {
  // An axis whose remaining offset is below one full move (speed*delay) goes straight to the
  // target. Otherwise the move is stepLength scaled along the direction to the target.
  float xmove=(xx<getSpeed()*getDelay()?x-getArea().getX():stepLength*(x-getArea().getX())/d);
  float ymove=(yy<getSpeed()*getDelay()?y-getArea().getY():stepLength*(y-getArea().getY())/d);
  if (translate(xmove,ymove))
    successiveFailures/=2;
  else {
    successiveFailures++;
    targetAngle=(float)Math.atan2(y-getArea().getY(),x-getArea().getX());
  }
      }
      return stepDelay;
    }

  }

}
