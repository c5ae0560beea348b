/*
 * Singleton that keeps at most one bubble per player id. A new message from a player who already
 * has a bubble overwrites that bubble and restarts its timer. draw renders only bubbles still
 * inside their display window; expired bubbles stay in the list for later reuse.
 */
package com.mibelix.blackout;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.LinkedList;
import java.util.List;

public enum ChatMessageBubblesManager {
	INSTANCE;
	
	private final List<ChatMessageBubble> messages;
	
	private ChatMessageBubblesManager() {
		messages = new LinkedList<ChatMessageBubble>();
	}
	
	public void addMessage(final String content, final int cx, final int cy,
			final int backgroundColor, final int textColor, final int textSize, final long playerId){
		boolean needsToAdd = true;
		// Stops at the first bubble with a matching player id, so each player keeps a single
		// entry.
		for(final ChatMessageBubble m : messages)
			if(m.getPlayerId() == playerId){
				needsToAdd = false;
				m.initialize(content, cx, cy, backgroundColor, textColor, textSize, playerId);
				break;
			}
		if(needsToAdd)
			messages.add(new ChatMessageBubble(content, cx, cy, backgroundColor, textColor, textSize, playerId));
	}
	
	public void draw(final Canvas canvas, final Paint paint){
		for(final ChatMessageBubble m : messages)
			if(m.appears())
				Gallery.drawTextChatBubble(canvas, paint, m.getContent(), m.getCenterX(), m.getCenterY(), m.getTextSize(), m.getBackgroundColor(), m.getTextColor());
	}
}
