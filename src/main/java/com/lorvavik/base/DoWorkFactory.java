/*
 * Hands out IDoWork instances; every path returns DoWorkWithRxJava.getInstance(), so the flag does
 * not change the result.
 */
package com.lorvavik.base;

public class DoWorkFactory {
	public static final int FLAG_RXJAVA = 1;
	public static IDoWork getIDoWork(int nFlag) {
		if (nFlag == FLAG_RXJAVA) {
			return DoWorkWithRxJava.getInstance();
		}

		return DoWorkWithRxJava.getInstance();
	}
	
	public static IDoWork getIDoWork() {
		return DoWorkWithRxJava.getInstance();
	}
}
