/*
 * Console entry point that only prints a separator line and exits.
 */
package com.miravia.appplatform.jiangnan;

public class Test {
    public static void main(String[] args) {
        System.out.println("--------");
    }
}
