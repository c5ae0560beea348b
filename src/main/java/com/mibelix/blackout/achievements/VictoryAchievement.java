/*
 * Describes winning a goal count of games on a given difficulty, online, or on any difficulty,
 * under the fixed name VICTORY.
 */
package com.mibelix.blackout.achievements;

import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.Reward;

public class VictoryAchievement extends Achievement
{

	public VictoryAchievement(String pref,int current, final int goal, final Difficulty difficulty, final Reward reward) 
	{
		super(pref,current,goal,difficulty,reward);
	}
	
	//Methods
	@Override
	public String getDetails() 
	{
		String details;
		String difficultyStr = "ANY";
		if (difficulty != null) 
		{
			// Online play returns its own sentence before the singular check, so goal 1 online
			// still reads "1 games".
			if (difficulty.equals(Difficulty.ONLINE))
			{
				return "Win "+ goal +" games while playing online.";
			}
			else difficultyStr = difficulty.name();
		}
		// Goal 1 uses the singular "game"; a null difficulty reads as ANY.
		if (goal == 1)
		{
			details = "Win 1 game on "+ difficultyStr +" difficulty.";
			return details;
		}
		details = "Win "+ goal +" games on "+ difficultyStr +" difficulty.";
		return details;
	}

	
	@Override
	public String getName()
	{
		return "VICTORY";
	}
}
