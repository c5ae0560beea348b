/*
 * Holds the state shared by every achievement kind: progress, a goal, an optional difficulty, a
 * reward and a completed flag. Subclasses give the name and the description text. The completed
 * flag comes from progress only in the constructor, so setCurrent never changes it; only complete
 * does.
 */
package com.mibelix.blackout.achievements;

import com.mibelix.blackout.Difficulty;
import com.mibelix.blackout.Reward;

public abstract class Achievement
{
	//Attributes
	protected String pref;
	protected final Reward reward;
	protected int current;
	protected final int goal;
	protected final Difficulty difficulty;
	protected boolean completed;
	
	/**
	 * Create an achievement
	 * @param pref
	 * @param current - current progress
	 * @param goal - goal to reach
	 * @param difficulty
	 * @param reward
	 */
	public Achievement(String pref,int current, final int goal, final Difficulty difficulty, final Reward reward)
	{
		this.pref = pref;
		this.current = current;
		this.goal = goal;
		this.difficulty = difficulty;
		// Already done when stored progress meets the goal, e.g. current 5 and goal 5 give true.
		this.completed = (current>=goal);
		this.reward = reward;
	}

	//Metode
	public String getPref() 
	{
		return pref;
	}

	public abstract String getDetails();
	
	public Difficulty getDifficulty()
	{
		return difficulty;
	}
	
	public boolean completed()
	{
		return completed;
	}
	
	public void complete()
	{
		completed = true;
	}
	
	public abstract String getName();

	public void setCurrent(int current) 
	{
		this.current = current;
	}

	public Reward getReward() 
	{
		return reward;
	}

	public int getCurrent() 
	{
		return current;
	}

	public int getGoal() 
	{
		return goal;
	}


}
