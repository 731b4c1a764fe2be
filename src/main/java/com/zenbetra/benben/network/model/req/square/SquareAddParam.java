package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * There is no constructor and fields are set one by one, so any left unset go out as null or 0,
 * with save staying 0.
 */
public class SquareAddParam extends BaseParam {
    //帖子内容
    public String content;
    //帖子类型
    public int type;
    //标签id
    public String labelId;
    //保存成草稿
    public int save;
    public String topics; //所属话题 json格式，list
    public String images; //上传的图片集合，逗号分隔  "url1,url2"
    public String pendingContents; //该字段为@集合，json格式

    /**
     * 内容中特殊片段的位置信息，json格式
     */
    public String contentMapjson;
}
