package com.nl.bigweb.event;

/**
 * Has no setter, but flag is package-private and can still change.
 */
public class FlagWrapper {
    public FlagWrapper(boolean b){
        this.flag=b;
    }
    public boolean getFlag(){
        return flag;
    }
    boolean flag=false;
}
