/*
 * Holds one chat message's text, center point, colors and text size, stamped with the time of its
 * last initialize call. appears() stays true for 3000 ms after that stamp. Calling initialize
 * again replaces all fields and restarts the window, which lets one bubble per player be reused
 * instead of creating a new one.
 */
package com.mibelix.blackout;

public class ChatMessageBubble {
	private static final long MESSAGE_DURATION = 3000L;
	
	private String content;
	
	private long playerId;
	
	private int cx, cy;
	
	private int backgroundColor, textColor, textSize;
	
	private long creationTime;
	
	public ChatMessageBubble(final String content, final int cx, final int cy,
			final int backgroundColor, final int textColor, final int textSize, final long playerId) {
		super();
		initialize(content, cx, cy, backgroundColor, textColor, textSize, playerId);
	}
	
	public void initialize(final String content, final int cx, final int cy,
			final int backgroundColor, final int textColor, final int textSize, final long playerId){
		this.content = content;
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
		this.textSize = textSize;
		this.cx = cx;
		this.cy = cy;
		// Resetting the stamp here restarts the 3000 ms visibility window whenever the bubble is
		// reused.
		this.creationTime = MyTime.getTime();	
		this.playerId = playerId;
	}

	public String getContent() {
		return content;
	}

	public int getCenterY() {
		return cy;
	}

	public int getCenterX() {
		return cx;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}
	
	public boolean appears(){
		return MyTime.getTime() < creationTime + MESSAGE_DURATION;
	}
	
	public long getPlayerId(){
		return playerId;
	}
}
