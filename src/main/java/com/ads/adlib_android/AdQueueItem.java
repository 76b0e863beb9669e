/*
 * Pairs an ad header with its list of bodies, plus a timestamp and a sent flag.
 */
package com.ads.adlib_android;

import java.util.List;

public final class AdQueueItem
{
	AdInfo head;
	List bodies;
	long timestamp;
	boolean sent;

	public AdQueueItem()
	{
	}
	/**
	 * 带参数的构造方法
	 * */
	public AdQueueItem(AdInfo head, List bodies)
	{
		this.head = head;
		this.bodies = bodies;
	}
}
