/*
 * Tracks, for each home-page section, whether its load has finished and whether it succeeded.
 * Callers can then tell when every section is done and whether all of them failed. Each
 * LoadingItem gets its own Loading record. loadingComplete marks one item, reset clears them all,
 * and loadingAllComplete marks them all as successful.
 */
package com.zenbetra.benben.model;

import java.util.HashMap;
import java.util.Map;

public class HomeLoadingStatus {

    public enum LoadingItem{
        BANNER,HOT_TEAM_BUY,SELECTED_GOODS,SQUARE_STAR,INFOMATION,MARKERT,ENCYCLOPEDIA
    }

    private Map<LoadingItem,Loading> map = new HashMap<>();

    /**
     * All seven LoadingItem values are registered here, so the map lookups below never return null
     * for any item.
     */
    public HomeLoadingStatus() {
        map.put(LoadingItem.BANNER,new Loading());
        map.put(LoadingItem.SELECTED_GOODS,new Loading());
        map.put(LoadingItem.SQUARE_STAR,new Loading());
        map.put(LoadingItem.HOT_TEAM_BUY,new Loading());
        map.put(LoadingItem.INFOMATION,new Loading());
        map.put(LoadingItem.MARKERT,new Loading());
        map.put(LoadingItem.ENCYCLOPEDIA,new Loading());
    }

    public void reset(){
        for (Loading loading:map.values()) {
            loading.loadingComplete = false;
            loading.loadingStatus = false;
        }
    }

    public boolean isLoaingComplete(LoadingItem loadingItem) {
        return map.get(loadingItem).loadingComplete;
    }

    public void loadingComplete(LoadingItem loadingItem,boolean loadingStatus) {
        Loading loading = map.get(loadingItem);
        loading.loadingStatus = loadingStatus;
        loading.loadingComplete = true;
    }

    public void loadingAllComplete(){
        for (Loading loading:map.values()) {
            loading.loadingComplete = true;
            loading.loadingStatus = true;
        }
    }

    /**
     * True only when every item has been marked complete, whether it succeeded or failed.
     */
    public boolean isAllLoadingComplete(){
        for (Loading loading:map.values()) {
            if (!loading.loadingComplete) return false;
        }
        return true;
    }

    /**
     * True when no item has succeeded, finished or not. Right after construction or reset it is
     * true, and one success among the seven makes it false.
     */
    public boolean isAllLoadingFailed(){
        for (Loading loading:map.values()) {
            if (loading.loadingStatus) return false;
        }
        return true;
    }

    public class Loading{
        public boolean loadingComplete;
        public boolean loadingStatus;//true 成功 false 失败
    }
}
