/*
 * Callback pair for WSAsync: startProcess runs before the request, endProcess receives the body or
 * null.
 */
package com.zentetra.apps.ws;

public interface WSListener {
	 /**
     * This method will be called before perform the task
     */
    public void startProcess();  

    /**
     * This method will be called after performing the task
     * @param object
     * Object returned from doInBackground method
     */
    public void endProcess(Object object);

}
