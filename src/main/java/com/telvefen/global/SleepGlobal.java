package com.telvefen.global;

public class SleepGlobal
{
	/**
	 * An interrupt ends the sleep early and is otherwise ignored.
	 */
	public static void sleep(int iMs)
	{
		try
		{
			Thread.sleep(iMs);
		}
		catch (InterruptedException e) {}
	}
}
