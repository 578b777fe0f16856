// Stand-in for the Aria 3.x download library's AbsNormalEntity (com.arialyy.aria.core.inf): what a
// task is and where it stands, with the library's state codes.
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {

    public static final int STATE_OTHER = -1;
    public static final int STATE_FAIL = 0;
    public static final int STATE_COMPLETE = 1;
    public static final int STATE_STOP = 2;
    public static final int STATE_WAIT = 3;
    public static final int STATE_RUNNING = 4;
    public static final int STATE_PRE = 5;
    public static final int STATE_POST_PRE = 6;
    public static final int STATE_CANCEL = 7;

    private volatile int state = STATE_WAIT;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
