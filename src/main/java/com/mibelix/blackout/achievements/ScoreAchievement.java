/*
 * Describes reaching a point total within a single game, under the fixed name SCORE.
 */
package com.mibelix.blackout.achievements;

import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.Reward;

public class ScoreAchievement extends Achievement
{
	public ScoreAchievement(String pref,int current, final int goal, final Difficulty difficulty, final Reward reward) 
	{
		super(pref,current,goal,difficulty,reward);
	}
	
	//Methods
	@Override
	public String getDetails() 
	{
		String details;
		String difficultyStr = "ANY";
		// A null difficulty reads as ANY; otherwise the enum constant's name is printed exactly as
		// declared.
		if (difficulty != null) difficultyStr = difficulty.name();
		details = "Accumulate "+ goal +" points in a single game while playing on "+ difficultyStr +" difficulty." ;
		return details;
	}
	
	@Override
	public String getName()
	{
		return "SCORE";
	}

}
