package modelling;

public abstract class Satisfactor {

  public abstract boolean isSatisfying();

  /**
   A heuristic to help more effectively the planification
   \todo: see how this heuristic can be more constructed automaticaly
  */

  public int heuristic() {
    // The default heuristic is only 1 or 0, mirroring isSatisfying.
    if (isSatisfying()) return 1;
    else return 0;
  }

  /**
   composed this satisfactor with another satisfactor with an or
   * @param sel the other satisfactor
   * @return the composed satisfactor
   */

  public final Satisfactor or(final Satisfactor sel) {
    // Composed satisfactors re-evaluate both operands on every call, so they follow later changes.
    // || skips sel once this one is satisfied. They keep the default heuristic.
    return new Satisfactor() {
      public final boolean isSatisfying() {
 return Satisfactor.this.isSatisfying() || sel.isSatisfying();
      }
    };
  }

  /**
   same than or but with an and
  \param sel The other satisfactor
  \return the composed satisfactor
  */

  public final Satisfactor and(final Satisfactor sel) {
    return new Satisfactor() {
      public boolean isSatisfying() {
 return Satisfactor.this.isSatisfying() && sel.isSatisfying();
      }
    };
  }

  /**
   return the negation of the current satisfactor
   * @return the negation satisfactor
   */

  public final Satisfactor not() {
    return new Satisfactor() {
      public boolean isSatisfying() {
 return !Satisfactor.this.isSatisfying();
      }
    };
  }


}
