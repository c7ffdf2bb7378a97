package com.selrelio.service;

/**
 * Told of XXService's login: 1 connecting, 0 connected, -1 failed (with the reason).
 */
public interface IConnectionStatusCallback {
	void connectionStatusChanged(int connectedState, String reason);
}
