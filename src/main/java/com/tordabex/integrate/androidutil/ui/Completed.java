/*
 * Callback that receives the result of a finished task.
 */
package com.tordabex.integrate.androidutil.ui;

public interface Completed {
	void run(Object result);	
}
