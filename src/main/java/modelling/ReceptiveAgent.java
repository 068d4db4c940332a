package modelling;

import java.awt.Image;
import java.util.TreeMap;

import sema.Agent;
import sema.Area;
import sema.Signal;
import sema.World;

/**
 An Agent which can receive Signal without noticing their senders
*/

public class ReceptiveAgent extends Agent implements Receptive {

  public ReceptiveAgent(World world,Area area,float delay,Image display) {
    super(world,area,delay,display);
  }

  protected boolean canCatch(Signal sig) {
    return true;
  }

  /**  for each signal, represents the action to do */

  protected TreeMap sigToAction=new TreeMap();

  /** Similar to acceptAction, but for receiveSignal */

  protected void  sigToAction(Signal sig) {
    // Contents with no entry in sigToAction are ignored. Contents must be comparable with the keys
    // of the TreeMap.
    Action a=(Action)sigToAction.get(sig.getContents());
    if (a!=null) a.start();
  }

  /**
   * to receive a signal from another Agent.
   * @param sig the Signal received
   */

  public void receiveSignal(Signal sig) {
   // canCatch accepts every signal unless a subclass overrides it.
   if (canCatch(sig))
     sigToAction(sig);
  }

}
