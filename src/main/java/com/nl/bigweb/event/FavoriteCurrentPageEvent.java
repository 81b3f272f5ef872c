/*
 * The no-argument constructor leaves alwaysAdd false, which means the toggle case. Only the
 * boolean constructor can ask for true.
 */
package com.nl.bigweb.event;

/**
 * Asks to favorite the current page: with true the add screen opens, otherwise the star toggles.
 */
public class FavoriteCurrentPageEvent {
    public FavoriteCurrentPageEvent(){

    }
    public FavoriteCurrentPageEvent(boolean alwaysAdd){
        this.alwaysAdd=alwaysAdd;
    }
    public boolean isAlwaysAdd(){
        return alwaysAdd;
    }
    private boolean alwaysAdd=false;
}
