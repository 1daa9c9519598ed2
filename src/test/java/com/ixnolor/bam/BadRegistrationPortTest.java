package com.ixnolor.bam;

import com.ixnolor.bam.jmx.connector.LVServer;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * A registration port that is no number opens no socket and the server starts all the same.
 */
public class BadRegistrationPortTest {

    @Test
    public void serverStartsWithBadPort() throws Exception {
        assertEquals(0, TestServer.start("Logviewer_LogRegistrationPort=none\n", new LVServer()).getClusterNodeID());
    }
}
