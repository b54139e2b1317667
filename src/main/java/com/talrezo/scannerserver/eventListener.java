package com.talrezo.scannerserver;

/**
 * What a scan engine's driver reports to the service; Scanner keeps one for all drivers.
 */
public interface eventListener {
	public void onReadData(String data, int codeid, byte[] raw_data);
	public void onStart();
	public void onStop();
	public void onTimeout();
}
