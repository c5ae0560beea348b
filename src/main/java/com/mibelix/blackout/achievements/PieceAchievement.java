/*
 * Describes collecting a goal count of 99-point game pieces on a given difficulty, online, or on
 * any difficulty, under the fixed name COLLECT.
 */
package com.mibelix.blackout.achievements;

import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.Reward;

public class PieceAchievement extends Achievement
{
	public PieceAchievement(String pref,int current, final int goal, final Difficulty difficulty, final Reward reward) 
	{
		super(pref,current,goal,difficulty,reward);
	}
	
	//Methods
	@Override
	public String getDetails() 
	{
		String details;
		String difficultyStr = "ANY";
		String pieces = "pieces";
		if (goal == 1)
		{
			pieces = "piece";
		}
		if (difficulty != null)
		{
			// Online play gets its own sentence with no difficulty word. A null difficulty reads
			// as ANY, so goal 1 gives "Collect 1 game piece of 99 points while playing on ANY
			// difficulty."
			if (difficulty.equals(Difficulty.ONLINE))
			{
				return "Collect "+ goal +" game "+pieces+" of 99 points while playing online." ;
			}
			else difficultyStr = difficulty.name();
		}
		details = "Collect "+ goal +" game "+pieces+" of 99 points while playing on "+ difficultyStr +" difficulty." ;
		return details;
	}
	
	@Override
	public String getName()
	{
		return "COLLECT";
	}

}
