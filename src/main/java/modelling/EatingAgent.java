package modelling;

import java.awt.Image;

import sema.Agent;
import sema.Area;
import sema.Element;
import sema.World;

public class EatingAgent extends Agent {
  /**
   * Hunger 10, floor 0, ceiling 30.
   */
  protected IsHungry hungrylevel =new IsHungry(10f,0f,30f);

  protected class IsHungry extends Satisfactor{

    protected float hunger;
    protected float hungryFloor;
    protected float hungryCeil;
    protected boolean unfiniteHungry;

    public IsHungry(float hunger,float hungryFloor,float hungryCeil) {
      this.hunger=hunger;
      this.hungryFloor=hungryFloor;
      this.hungryCeil=hungryCeil;
      this.unfiniteHungry=false;
    }
    public IsHungry() {
      this.unfiniteHungry=true;
    }

    /** defines the self satisfaction */
    public boolean isSatisfying(){
      // The no-argument form is always satisfied.
      return((hunger>hungryCeil)||unfiniteHungry);
    }

    /** returns how far hunger is below the ceiling, rounded down.
     * useful for optimal choices
     */
    public int heuristic(){
      // For example ceiling 30 and hunger 10.5 give 19.
      return (int)Math.floor(this.hungryCeil-this.hunger);}

    /** returns how much hunger remains above the floor */
    public float getReserves() {return this.hunger-this.hungryFloor;}
    public void changeHunger(float difference){this.hunger+=difference;}
  }

  protected Consuming consomption;
  protected class Consuming extends Action {
    private float delay, among;
    public Consuming (float delay, float among) { super(Math.random()*20); this.delay=delay; this.among=among; }
    /**
     * Hunger falls by among every delay. With (60,3) it falls by 3 every 60.
     */
    protected float step() { EatingAgent.this.getHungryLevel().changeHunger(-among); return delay;}
  }
  protected IsHungry getHungryLevel() {return hungrylevel;}
  protected Action getConsomption() {return consomption;}

  /** environnement influence on "hunger" */
  protected void eat(float x) {hungrylevel.changeHunger(x);}
  protected void consums(float x) {hungrylevel.changeHunger(-x);}

  protected class EatElement extends Action {
    protected Element goal;
    public EatElement(Element goal) {
      super();
      this.goal=goal;
    }
    protected float step() {

      // Ends when the goal is farther than 2 or hunger is satisfied. A goal that is not
      // Eatable also ends it. The next bite comes after a random value below 10.
      if ((world.nature.getDistance(EatingAgent.this,goal)>2)||(getHungryLevel().isSatisfying()))
        return -1f;
      try {
        Eatable eatable=(Eatable)goal;
        if (eatable.canEat(EatingAgent.this))
          getHungryLevel().changeHunger(eatable.eaten(EatingAgent.this));
        return (float)Math.random()*10f;
      } catch (Exception e) {
        return -1f;
      }

    }
  }

  public EatingAgent(World world,Area area,float delay,Image image) {

    super(world,area,delay,image);
    this.consomption=new Consuming(60f,3f);
  }

}
