package modelling;

import java.awt.Image;
import java.util.TreeMap;

import sema.Agent;
import sema.Area;
import sema.Element;
import sema.World;

public class CommunicatingAgent extends Agent implements Communicating {

  //********************** communication modelling *****************************
  public CommunicatingAgent(World world,Area area,float delay,Image image) {
    super(world,area,delay,image);}

  protected TreeMap vocabulary=new TreeMap();

   /** either answers, or start a 'speech'.
   * @returns true if the current agent know something related to 'message'*/
   protected boolean setNextAnswer(String question,Communicating partenar) {
     try {
        String answer=(String)vocabulary.get(question);
        if (answer==null) throw new Exception("no answer to "+question);
   		this.nextAnswer=answer;
   		return true;
     } catch (Exception e1) {
      try {
        Action action=(Action)vocabulary.get(question);
      	action.start();
      	return true;
      } catch (Exception e2) { 
      	// When neither answer nor action applies, there is a one-in-two chance of a fallback
      	// reply.
      	if (Math.random()>0.5) {this.nextAnswer="What did you say?";return true;}
      	else return false;}
     }
  }
  private Discussion currentDiscussion;
  public Communicating.Discussion getCurrentDiscussion() {return this.currentDiscussion;}
  protected void setCurrentDiscussion(Discussion speech) {this.currentDiscussion=speech;}
  private String nextAnswer;
  
  public class Discussion extends Action implements Communicating.Discussion {
	protected Element partenar;
  	public Discussion(Element partenar) {
  		super();
  		this.partenar=partenar;
  	}
    /**
     * Talks only within distance 3. The partner hears the current answer once; a refusal pauses
     * this discussion for 6 and returns 1. A partner that is not Communicating stops it.
     */
    public float step() {
  		if (world.nature.getDistance(CommunicatingAgent.this,partenar)<3) {
  			try {
    			Communicating friend=(Communicating)partenar;
				boolean succes=false;
				for (int i=0;(!succes)&&(i<3);i++)
  					if (!(succes=friend.hear(getNextAnswer(),CommunicatingAgent.this))) { this.pause(6); return 1;}
  				return -1;
    		} catch (Exception e) {this.stop();return -1;}}
		else return -1;
	}
	public float resumedStep() {return 2;}
  }

  public boolean hear(String speech,Communicating partenar) {
  	if (setNextAnswer(speech,partenar)) {
  	  Discussion sp=(Discussion)partenar.getCurrentDiscussion();
  	
  	  // An accepted message creates and starts a discussion when there is none or it has ended;
  	  // otherwise it resumes the current discussion.
  	  if (this.getCurrentDiscussion()==null || this.currentDiscussion.isDisabled()) {this.setCurrentDiscussion(this.new Discussion((Element)partenar)); this.currentDiscussion.start();}
  	  else {
  	  	((Discussion)this.getCurrentDiscussion()).resume();
  	  }
  	
  	  return true;}
    return false;
  }

  private String getNextAnswer() {
    return nextAnswer;
  }

}
