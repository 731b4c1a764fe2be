/*
 * Tracks loading progress for three mall page sections, each holding a completion flag and a
 * success flag in a map that the constructor fills. Callers reset before a refresh and report each
 * section's result with loadingComplete as it arrives. They then ask whether all sections, or a
 * chosen set, are complete, or whether all failed. loadingAllComplete marks every section finished
 * and successful at once.
 */
package com.zenbetra.benben.model;

import java.util.HashMap;
import java.util.Map;

public class MallLoadingStatus {

    /**
     * Keyed by LoadingItem. The constructor adds an entry for every enum value, so lookups for any
     * non-null item find one.
     */
    private Map<LoadingItem,Loading> map ;

    public MallLoadingStatus() {
        map = new HashMap<>();
        map.put(LoadingItem.BANNER,new Loading());
        map.put(LoadingItem.TODAY_ABORT,new Loading());
        map.put(LoadingItem.RECOMMEND,new Loading());
    }

    public enum LoadingItem{
        BANNER,
        RECOMMEND,
        TODAY_ABORT
    }

    /**
     * Per-section state: loadingComplete says a result arrived, and loadingStatus says whether
     * that result succeeded.
     */
    public class Loading{
        public boolean loadingComplete;
        public boolean loadingStatus;
    }

    public void reset(){
        for(Loading l : map.values()){
            l.loadingComplete = false;
            l.loadingStatus = false;
        }
    }

    public boolean isLoaingComplete(LoadingItem item){
        return map.get(item).loadingComplete;
    }

    /**
     * Marks the item finished whatever the outcome and stores the outcome in staus, so a failed
     * load still counts toward completion.
     */
    public void loadingComplete(LoadingItem item,boolean staus){
        Loading l = map.get(item);
        l.loadingStatus = staus;
        l.loadingComplete = true;
    }

    public void loadingAllComplete(){
        for(Loading l : map.values()){
            l.loadingComplete = true;
            l.loadingStatus = true;
        }
    }


    public boolean isAllLoadingComplete(){
        for(Loading l : map.values()){
            if(!l.loadingComplete){
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only the given items. An empty array returns true without touching the map.
     */
    public boolean isAllLoadingComplete(LoadingItem[] items){
        for(LoadingItem item : items){
            if(!map.get(item).loadingComplete){
                return false;
            }
        }
        return true;
    }

    /**
     * True when no section has loadingStatus set, which also holds straight after reset, before
     * any result arrives.
     */
    public boolean isAllLoadingFailed(){
        for(Loading l : map.values()){
            if(l.loadingStatus){
                return false;
            }
        }
        return true;
    }

}
