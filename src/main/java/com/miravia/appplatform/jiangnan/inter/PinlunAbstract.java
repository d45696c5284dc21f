/*
 * A single no-argument upUpdate hook left for subclasses to implement.
 */
package com.miravia.appplatform.jiangnan.inter;

public abstract class PinlunAbstract {
    abstract public void upUpdate();
}
