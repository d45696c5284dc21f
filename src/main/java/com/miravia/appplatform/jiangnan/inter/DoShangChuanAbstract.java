/*
 * One no-argument hook, doShangChuan, that subclasses implement as an action.
 */
package com.miravia.appplatform.jiangnan.inter;

public abstract class DoShangChuanAbstract {
    abstract public void doShangChuan();
}
