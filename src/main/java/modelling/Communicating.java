package modelling;

/** An agent which can communicate must implement this interface
*
*/

public interface Communicating { 

   /** interface for a discussion **/
   interface Discussion { }

   /** method that the neighbourhood can "call" to make this agent "hear" a message **/
   boolean hear(String message,Communicating partenar);

   /** returns the discussion **/
   Discussion getCurrentDiscussion();
}
