/*
 * Callback through which PayLib.addMoney credits the coins of a purchase.
 */
package com.miritec.bela;

public interface IPaysuss {
    void doAddCoin(int coin);
}
