/*
 * Describes a change to pager data: a type code, a position and the affected category record. The
 * setters are private and run only from the constructor, so the three values are fixed once the
 * object is built.
 */
package com.meldemex.mumbuy.event;

import com.meldemex.mumbuy.info.MainInfo;

public class PagerAdaperDataChangeEvent {

    private int type;

    private int position;

    private MainInfo.MainTypeInfo info;

    /**
     * Six type codes, 0 to 5: three ALIVE variants and three RESERVE variants, each an add, a
     * second kind of add, or a remove.
     */
    public static final int ALIVE_ADD = 0;

    public static final int ALIVE_ADD2 = 1;

    public static final int ALIVE_REMOVE = 2;

    public static final int RESERVE_ADD = 3;

    public static final int RESERVE_ADD2 = 4;

    public static final int RESERVE_REMOVE = 5;

    public PagerAdaperDataChangeEvent(int type, int position, MainInfo.MainTypeInfo info) {
        setType(type);
        setPosition(position);
        setInfo(info);
    }

    public int getType() {
        return type;
    }

    private void setType(int type) {
        this.type = type;
    }

    public int getPosition() {
        return position;
    }

    private void setPosition(int position) {
        this.position = position;
    }

    public MainInfo.MainTypeInfo getInfo() {
        return info;
    }

    private void setInfo(MainInfo.MainTypeInfo info) {
        this.info = info;
    }


}
