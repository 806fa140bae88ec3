package com.telvefen.sync;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A reentrant lock; each successful lock needs one unlock from the same thread.
 */
public class LockAction
{
	private ReentrantLock	lock	=new ReentrantLock();

	public void lock()
	{
		lock.lock();
	}

	/**
	 * False when the lock was not obtained within iTimeOut milliseconds or the wait was interrupted.
	 */
	public boolean lock(int iTimeOut)
	{
		try
		{
			return lock.tryLock(iTimeOut, TimeUnit.MILLISECONDS);
		}
		catch (InterruptedException e)
		{
			return false;
		}
	}

	public void unlock()
	{
		lock.unlock();
	}
}
