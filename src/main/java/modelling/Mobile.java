package modelling;

/**
 * Declares no methods, so implementing it only adds the type.
 */
public interface Mobile { // an agent wishing to obey to movements constraints should implement this interface

}
