package modelling;

import sema.Signal;

/**
 An element which can receive Signal without noticing their senders
*/

public interface Receptive {

  /**
   To receive a signal from another Agent.
  \warning if the agent is not "awake", it looses the signals
  */

  public void receiveSignal(Signal sig);

}
