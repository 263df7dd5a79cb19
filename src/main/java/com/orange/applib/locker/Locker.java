/*
 * Shared static ReentrantLock instances; callers must lock and unlock the same instance
 * themselves, and a thread holding one may acquire it again.
 */
package com.orange.applib.locker;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Locker {
    public static Lock fragmentLock = new ReentrantLock();
    public static Lock networkLock = new ReentrantLock();
    public static Lock readwriteLock = new ReentrantLock();
    public static Lock dbLock = new ReentrantLock();
    public static Lock threadLock = new ReentrantLock();
}
