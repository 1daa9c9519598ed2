/*
 * Runs a worker loop that takes CCMSTemplate objects off a Channel shared with producers and
 * writes each one. The loop blocks while the channel is empty. A BAMRuntimeException from one
 * template is only logged, so later templates still get written.
 */
package com.ixnolor.bam.jmxadapter;

import com.sap.engine.lib.util.concurrent.Channel;
import com.ixnolor.bam.util.BAMRuntimeException;
import com.ixnolor.bam.util.Logger;
import com.ixnolor.bam.util.Tracer;

public class CCMSCommandConsumer implements Runnable {

  private static Logger LOG = new Logger(CCMSCommandConsumer.class);
  private static Tracer TRACER = new Tracer(CCMSCommandConsumer.class);
  private Channel mCommandQueue;

  CCMSCommandConsumer(Channel commandQueue) {
    TRACER.traceInfo("New thread spawned for generating the ccmstemplates.");
    mCommandQueue = commandQueue;
  }

  public void run() {
    try {
      while (true) {
        // take() blocks until an item is queued.
        CCMSTemplate ccmsTemplate = (CCMSTemplate) mCommandQueue.take();
        try {
          ccmsTemplate.writeTemplate();
        } catch (BAMRuntimeException e) {
          //We just to log a warning and not recurring trace directly to slp
          LOG.logWarning("Probably mis-configuration. Ignoring CCMS template error: " + e);
        }
      }
    } catch (InterruptedException interEx) {
	// Interruption during take() is the only way out of the loop.
	LOG.logInfo("CCMSGeneration thread was interrupted");
    } //end catch
  }//end run
}//end CommandConsumer
