/*
 * Maps ASCII % and + to their full-width forms; replaceAllSpecialSymbol stringifies any object and
 * swaps every such character, so "5%+1" becomes "5％＋1" and null becomes "null".
 */
package com.zenbetra.benben.network.model.base;

/**
 * <pre>
 *     desc   : 网络访问特殊符号
 * </pre>
 *     % = ％
 *     + = ＋
 */
public enum  SpecialSymbol {
    BAI_FEN_HAO("%", "％"), BAI_PLUS_HAO("+", "＋");

    private String key;
    private String value;

    SpecialSymbol(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static String replaceAllSpecialSymbol(Object key) {
        String stringKey = String.valueOf(key);
        for (SpecialSymbol specialSymbol : SpecialSymbol.values()) {
            // The contains() check only skips needless work; replace() itself swaps every
            // occurrence.
            if (stringKey.contains(specialSymbol.getKey())) {
                stringKey = stringKey.replace(specialSymbol.getKey(), specialSymbol.getValue());
            }
        }
        return stringKey;
    }

}
