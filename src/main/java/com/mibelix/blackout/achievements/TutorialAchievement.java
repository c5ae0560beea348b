/*
 * Describes the tutorial achievement with one fixed sentence that ignores goal, progress and
 * difficulty, under the name TUTORIAL.
 */
package com.mibelix.blackout.achievements;

import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.Reward;

public class TutorialAchievement extends Achievement
{
	public TutorialAchievement(String pref,int current, final int goal, final Difficulty difficulty, final Reward reward) 
	{
		super(pref,current,goal,difficulty,reward);
	}
	
	//Methods
	@Override
	public String getDetails() 
	{
		String details;
		details = "defeat almighty bob.";
		return details;
	}
	
	@Override
	public String getName()
	{
		return "TUTORIAL";
	}

}
