package modelling;

import java.util.Vector;

import sema.Element;

/**
 An element which has an impacting vision
*/

public interface Vision {

  /**
   * Is the other element seen by the agent?
   * @param el the other element
   * @return true or false
  */

  boolean canSee(Element el);

  /**
   return <CODE>all</CODE> the elements in the field of vision of the agent (if vision is impacting)
  \return the elements in a <CODE>Vector</CODE>
  */

  Vector watch();

  /**
   Similar to <CODE>watch</CODE> but return only the nearest one, or <CODE>null</CODE> if vision is empty
  */

  Element watchNearest();

  /**
   Similar to <CODE>watch</CODE> but return only the elements satisfying <CODE>selector</CODE> (or <CODE>null</CODE> if empty)
  *  @param selector to filter the result
  *   @return the elements in a <CODE>Vector</CODE>
  */

  Vector watchFor(Selector selector);

  /**
   return the nearest element satisfying <CODE>selector</CODE> and seen by the agent
  *  @param selector to filter the result
  *   @return an element
  */

  Element watchForNearest(Selector selector);

}
