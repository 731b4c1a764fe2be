/*
 * Pairs the numeric recommend types 1 to 3 with a display title, and maps a type number to a
 * second, separate set of fixed page-name strings.
 */
package com.zenbetra.benben.model;

public enum MallRecommend {

    GOODS_STOCK(1,"现货团购"),
    GOODS_RECOMMEND(2,"推荐团购"),
    GOODS_TODAYABORT(3,"今日截团");

    int recommendType;
    String recommendTitle;

    MallRecommend(int type,String title){
        this.recommendType = type;
        this.recommendTitle = title;
    }

    public int getRecommendType(){
        return  recommendType;
    }

    /**
     * Any type other than 1 or 2, including 0 or a negative value, falls through to
     * GOODS_TODAYABORT's title.
     */
    public static String getRecommendTitle(int type){
        if(type == GOODS_STOCK.recommendType){
            return GOODS_STOCK.recommendTitle;
        }else if(type == GOODS_RECOMMEND.recommendType){
            return GOODS_RECOMMEND.recommendTitle;
        }else{
            return GOODS_TODAYABORT.recommendTitle;
        }
    }

    /**
     * Uses the same dispatch as getRecommendTitle but returns a different fixed string for each
     * case, with the same fall-through for unknown types.
     */
    public static String getRecommendTitleStastic(int type){
        if(type == GOODS_STOCK.recommendType){
            return "现货团购页";
        }else if(type == GOODS_RECOMMEND.recommendType){
            return "推荐团购-more";
        }else{
            return "今日截团-more";
        }
    }

    public static boolean isGoodsTodayAbort(int type){
        return type == GOODS_TODAYABORT.recommendType;
    }
}
