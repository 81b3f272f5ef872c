package com.nl.bigweb.event;

/**
 * The no-argument constructor leaves flag false, and no setter exists.
 */
public class FlagBox {
    public FlagBox(){

    }
    public FlagBox(boolean b){
        this.flag=b;
    }
    public boolean getFlag(){
        return flag;
    }
    private boolean flag=false;
}
