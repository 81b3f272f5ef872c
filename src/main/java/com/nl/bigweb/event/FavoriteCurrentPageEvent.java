package com.nl.bigweb.event;

/**
 * Asks to favorite the current page: with true the add screen opens, otherwise the star toggles.
 */
public class FavoriteCurrentPageEvent {
    public FavoriteCurrentPageEvent(){

    }
    public FavoriteCurrentPageEvent(boolean b){
        this.flag=b;
    }
    public boolean isAlwaysAdd(){
        return flag;
    }
    private boolean flag=false;
}
