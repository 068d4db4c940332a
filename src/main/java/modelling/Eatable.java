package modelling;

import sema.Agent;
import sema.Element;

/**
 * Callers ask canEat before eaten, as EatElement does.
 */
public interface Eatable {
  // in most useful situation should not be used with synchronized stuff.

  /** returns a value representing if current elements can be eat.
  * Defines the result of an unstable/non determinist situation (i.e. a current counter).
  */
  boolean canEat(Element e);

  /** returns the nutritive value.
  * can depend on the element eating it.
  */
  float eaten(Agent whoever);

  /** returns the current nutritive reserve
  * probably the simplest call back for Eaters.
  */
  float getNutritiveReserves();
}
