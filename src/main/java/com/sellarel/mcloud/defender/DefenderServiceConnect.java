/*
 * Declares the five operations a client can call on the defender service across processes; each
 * throws RemoteException when the binder call fails.
 */
package com.sellarel.mcloud.defender;

import android.os.IInterface;
import android.os.RemoteException;

public interface DefenderServiceConnect extends IInterface {

	/**
	 * 启动Service
	 */
	void start() throws RemoteException;

	/**
	 * 停止Service
	 */
	void stop() throws RemoteException;

	/**
	 * 重启Service
	 */
	void restart() throws RemoteException;

	/**
	 * 远程获得Service的运行状态
	 */
	String getStatus() throws RemoteException;

	/**
	 * 开启Service服务端的功能
	 */
	boolean switchEnabled(boolean enable) throws RemoteException;
}
