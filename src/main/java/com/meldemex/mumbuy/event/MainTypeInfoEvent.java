/*
 * Pairs one category record with an isAdd flag. The flag defaults to true but is always set by the
 * constructor, and only the record can be replaced later.
 */
package com.meldemex.mumbuy.event;

import com.meldemex.mumbuy.info.MainInfo;

public class MainTypeInfoEvent {

    MainInfo.MainTypeInfo mainTypeInfo = null;
    public boolean isAdd = true;

    public MainTypeInfoEvent(MainInfo.MainTypeInfo mainTypeInfo, boolean isAdd) {
        this.mainTypeInfo = mainTypeInfo;
        this.isAdd = isAdd;
    }

    public MainInfo.MainTypeInfo getMainTypeInfo() {
        return mainTypeInfo;
    }

    public void setMainTypeInfo(MainInfo.MainTypeInfo mainTypeInfo) {
        this.mainTypeInfo = mainTypeInfo;
    }
}
