/*
 * A single no-argument updateUI hook left for subclasses to implement.
 */
package com.miravia.appplatform.jiangnan.inter;

public abstract class MineFgAbstract {
    abstract public void updateUI();
}
