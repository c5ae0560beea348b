/*
 * Counts consecutive lost packets; any arrival resets the count, and two losses still count as
 * connected while three do not.
 */
package com.mibelix.blackout;

public enum ConnectionManager {
	INSTANCE;
	
	private static final int PACKET_LOSS_DISCONNECTED_THRESHOLD = 3;

	private ConnectionManager(){
		packetsLost = 0;
	}
	
	private int packetsLost;
	
	public void increaseNumOfPacketsLost(){
		++packetsLost;
	}
	
	public void packetArrived(){
		packetsLost = 0;
	}
	
	public boolean isConnected(){
		return packetsLost < PACKET_LOSS_DISCONNECTED_THRESHOLD;
	}
}
