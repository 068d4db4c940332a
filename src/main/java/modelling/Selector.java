package modelling;

import sema.Element;

/**
 * Chooses elements: a signal's receivers, what an agent sees or may walk over.
 */
public abstract class Selector {

  public abstract boolean isFiting(Element e);

}
