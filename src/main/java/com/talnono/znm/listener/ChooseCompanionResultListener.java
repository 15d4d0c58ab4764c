/*
 * Single no-argument callback that implementers run when the caller invokes it.
 */
package com.talnono.znm.listener;

public interface ChooseCompanionResultListener {
	public void ChooseCompanionListener();
}
