/*
 * Work that returns a result or throws, with a hook for the failure.
 */
package com.tordabex.integrate.androidutil.ui;

public interface Func {
	Object run() throws Exception;

	void doException(Exception e); 	
}
