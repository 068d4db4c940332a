package sema;

import modelling.Selector;

/**
 * L'interface Signal est la base des messages diffusés dans l'univers.
 * Cette interface impose une {@link Area}, un contenu et un {@link Selector}.<br>
 * L'{@link Area} définit la zone d'émission.<br>
 * Le {@link Selector} définit les éléments pouvant recevoir le signal.<br>
 */
public interface Signal {


  // Contenu
  public String getContents() ;

  // Description de la propagation du signal et de l'accessibilité du signal
  /**
   * Le {@link Selector} indique les éléments potentiels pour un signal donné.
   * Le test se fera en fonction de la {@link Area} du signal.
   */
  public Selector getSelector() ;

  /**
   * L'{@link Area} indique la zone dans laquelle le signal sera pris en compte.<br>
   */
  public Area getArea() ;

}
