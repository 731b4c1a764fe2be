/*
 * Wraps a bare list of strings in data, with no nested type.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

/**
 * 商城热门搜索 Result
 */
public class MallHotSearchResult {

    public List<String> data;
}
