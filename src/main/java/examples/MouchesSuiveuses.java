/*
 * Builds a ring of n followers on a circle of radius 0.4 map lengths around the map centre. The
 * follower at index i sits at angle 2πi/n and follows the one before it. Finally the first follows
 * the last, which closes the chain.
 */
package examples;

import java.awt.Image;

import sema.World;

 public class MouchesSuiveuses extends MovingAgent2 {
	    public MouchesSuiveuses(World world, int n, Image h) {
                super(world,new RectangularArea2(world.map,-5,-5,2,2),1,h,1);
		MoucheSuiveuse lastE = new MoucheSuiveuse(world,world.map.xLength*0.9f,world.map.yLength*0.5f,null,h);
		MoucheSuiveuse firstE = lastE;
                for (int i=1;i<n;i++) {
		    float angle = 2*(float)Math.PI*i/n;
                    lastE = new MoucheSuiveuse(world,world.map.xLength*(0.5f+0.4f*(float)Math.cos(angle)),world.map.yLength*(0.5f+0.4f*(float)Math.sin(angle)),lastE,h);
	                    }
                firstE.e = lastE;
            }
        }
