package modelling;

import sema.Agent;

/** Runs "act" (unless null) till "endCondition" is satisfied
@param succes     a reference to an action which will start if endCondition is satisfied when the process is finished
@param echec     a reference to an action which will start if endCondition is not satisfied when the process is finished

*/

public class ActToSatisfaction extends Agent.Action {
  private Agent.Action act;   /* if null, "ActToSatisfaction" does nothing but watch */
  private Satisfactor endCondition;
  private Agent.Action succes,echec;
  private float verifyDelay;
  /**
   * Constructors without verifyDelay use the agent's own delay. A missing succes or failure stays
   * null, so nothing starts for that outcome.
   */
  public ActToSatisfaction (Agent agent, Satisfactor endCondition) { this(agent,null,endCondition,agent.getDelay(),null,null); }
  public ActToSatisfaction (Agent agent, Satisfactor endCondition, float verifyDelay) {this(agent,null,endCondition,verifyDelay,null,null); }
  public ActToSatisfaction (Agent agent, Agent.Action act, Satisfactor endCondition) {this(agent,act,endCondition,agent.getDelay(),null,null); }
  public ActToSatisfaction (Agent agent, Agent.Action act, Satisfactor endCondition, float verifyDelay) {this(agent,act,endCondition,verifyDelay,null,null); }
  public ActToSatisfaction (Agent agent, Agent.Action act, Satisfactor endCondition, Agent.Action succes) {this(agent,act,endCondition,agent.getDelay(),succes,null); }
  public ActToSatisfaction (Agent agent, Agent.Action act, Satisfactor endCondition, float verifyDelay, Agent.Action succes) {this(agent,act,endCondition,verifyDelay,succes,null); }
  public ActToSatisfaction (Agent agent, Agent.Action act, Satisfactor endCondition, Agent.Action succes, Agent.Action failure) {this(agent,act,endCondition,agent.getDelay(),succes,failure); }
  public ActToSatisfaction (Agent agent, Agent.Action act, Satisfactor endCondition, float verifyDelay, Agent.Action succes, Agent.Action failure) {
    agent.super();
    this.act=act; this.echec=failure;
    this.endCondition=endCondition;
    this.verifyDelay=verifyDelay;
    this.succes=succes;
  }
  /**
   * If endCondition already holds, act is stopped and -1 is returned, the same value step returns
   * once the condition is met. Otherwise act starts with verifyDelay, and 0 lets the first check
   * come at once.
   */
  public float firstStep() {
         
    if (!endCondition.isSatisfying()) {
      if (act!=null) 
        act.start(verifyDelay); 
      return 0;
    } else { 
      if (act!=null) act.stop(); 
      return -1;
    }
  }

  /**
   * While the condition fails, a paused act is resumed and a disabled act stops this action too.
   * The return value sets the delay before the next check.
   */
  public float step() {

    if (!endCondition.isSatisfying()) {       
      if (act!=null) {
        if (this.act.isPaused()) this.act.resume();
        if (act.isDisabled()) stop();
      }
      return verifyDelay;
    }
    else {
      if (act!=null) act.stop();
      
      return -1;
      
    }
    
  }
  /**
   * Pausing this pauses act as well, and step resumes it.
   */
  public void whenPaused() { if (act!=null) act.pause(); }
  public void whenEnd() { 
    
  }

  /**
   * The outcome is decided by checking endCondition again at close time. act is stopped only after
   * succes or echec has started.
   */
  public void close() {
    if (endCondition.isSatisfying()) {
      if (succes!=null)   
        succes.start(); 
    } else {
      if (echec!=null) { echec.start(); } 
    }
    if (act!=null) act.stop();
  }
}
