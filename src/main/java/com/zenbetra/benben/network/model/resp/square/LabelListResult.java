/*
 * Holds a list of labels whose int flags are read through two boolean helpers.
 */
package com.zenbetra.benben.network.model.resp.square;

import java.io.Serializable;
import java.util.List;

public class LabelListResult implements Serializable
{

    public List<DataBean> data;

    public static class DataBean implements Serializable{
        public String id;
        public String labelId;
        public String label;
        public String order;
        public int state;
        public int isIndex;
        public int isCollection;
        public int showSubLabel;

        /**
         * True only when isCollection is exactly 1; 0, 2 or any other value gives false.
         */
        public boolean isShowCollection(){
            return isCollection == 1;
        }
        /**
         * The same rule applies to showSubLabel: only 1 counts as true.
         */
        public boolean isShowSubLabel(){
            return showSubLabel == 1;
        }

    }
}
