/*
 * A skeletal agent with no area or image and a delay of 1; its one action ends on its first step.
 */
package modelling;

import sema.Agent;
import sema.World;

public class NewAgent extends Agent {

  public NewAgent(World w) {
    super(w,null,1,null);
  }

  protected class NewAction extends Action {

    public NewAction(double initialTime) {
      super(initialTime);
    }

    public float step() {

      // Returning -1 matches what MoveTo.step returns once its target is reached.
      return -1;
    }

  }

  public boolean acceptAction(Agent.Action action) {
    return super.acceptAction(action);
  }

}
