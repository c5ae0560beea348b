/*
 * Checks that three lost packets in a row on the shared ConnectionManager.INSTANCE mean
 * disconnected, while an arrived packet resets the count. The counts assume the singleton starts
 * with no losses recorded.
 */
package com.mibelix.blackout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConnectionManagerTest {

    /**
     * Three lost packets in a row mean disconnected; one that arrives starts the count again.
     */
    @Test
    public void threeLostPacketsInARowDisconnect() {
        ConnectionManager connection = ConnectionManager.INSTANCE;
        connection.increaseNumOfPacketsLost();
        connection.increaseNumOfPacketsLost();
        assertTrue(connection.isConnected());
        // Without this reset, the next loss would be the third.
        connection.packetArrived();
        connection.increaseNumOfPacketsLost();
        connection.increaseNumOfPacketsLost();
        assertTrue(connection.isConnected());
        connection.increaseNumOfPacketsLost();
        assertFalse(connection.isConnected());
        connection.packetArrived();
        assertTrue(connection.isConnected());
    }
}
