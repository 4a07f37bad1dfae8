/*
 * Contract for creating the category shortcut and checking whether one exists.
 */
package com.solsatra.market.extend.akeycategories.dao;

public interface ShortCutInterface {
    public void createShortCut();

    public boolean hasShortCut(int checkWay);
}
