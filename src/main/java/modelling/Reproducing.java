package modelling;

import sema.Element;

/**
 An element which can reproduce himself (to be used with Carnivore, in particular)
*/

public interface Reproducing {

  /** value returned to accept to accomplish a reproduction step */

  public static final int ACCEPT_COIT=1;

  /** idem but to avoid to accomplish a reproduction step */

  public static final int REFUSE_COIT=0;

  /** value returned to Erato (only) when the reproduction step must be continued */

  public static final int CONTINUE_COIT=1;

  /** value returned to Erato (only) when the reproduction step must be stopped */

  public static final int STOP_COIT=0;

  /** value returned to Erato (only) when the reproduction step is complete */

  public static final int SUCCES_COIT=2;

  /**
   get the sex of the element (to be overrided in child class)
  \return The sex (\c "male" or \c "female")
  */

  public String getSex();

  /**
   intitialisation of the reproduction step
   * @param partner  Element to make the child with
  \return \c ACCEPT_COIT or \c REFUSE_COIT
  */

  public int beginCoit(Element partner);

  /**
   Ending the reproduction step. Use this step create the child (when using Erato)
  * @param partner second agent engaged in the reproduction step
  \return \c SUCCES_COIT, or \c CONTINUE_COIT if using Erato
  */

  public int endCoit(Element partner);

  /**
   Continue the reproduction step (only used with Erato), after this action partner will call a partner endCoit
  * @param partner Element to make the child with
  \return \c CONTINUE_COIT, or \c STOP_COIT, or \c SUCCES_COIT
  */

  public int continueCoit(Element partner);
}
