/*
 * Places n agents on a ring like MouchesSuiveuses, but its first agent is a RandomGoalsAgent and
 * the chain is left open. Each follower chases the previous agent, so all of them end up trailing
 * the random leader.
 */
package examples;

import java.awt.Image;

import sema.Element;
import sema.World;

public class MouchesSuiveuses2 extends MovingAgent2 {
	    public MouchesSuiveuses2(World world, int n, Image h) {
                super(world,new RectangularArea2(world.map,-5,-5,2,2),0.5f,h,1);
		
		Element lastE = new RandomGoalsAgent(world,new RectangularArea2(world.map,world.map.xLength*0.9f,world.map.yLength*0.5f,2,2),1,h,0.5f,new AllElements());
                for (int i=1;i<n;i++) {
		    float angle = 2*(float)Math.PI*i/n;
                    lastE = new MoucheSuiveuse(world,world.map.xLength*(0.5f+0.4f*(float)Math.cos(angle)),world.map.yLength*(0.5f+0.4f*(float)Math.sin(angle)),lastE,h);
	                    }
                
            }
        }
