/*
 * An installed package entry with a flag saying whether it is selected for the category.
 */
package com.solsatra.market.extend.akeycategories.dao;

import com.jaldara.lib.datainterface.domain.PackageItem;

public class InstallApp extends PackageItem {
    private boolean hasAdd;

    public boolean hasAdd() {
        return hasAdd;
    }

    public void setAdd(boolean add) {
        this.hasAdd = add;
    }
}
