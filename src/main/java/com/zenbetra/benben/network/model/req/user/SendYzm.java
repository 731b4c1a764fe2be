package com.zenbetra.benben.network.model.req.user;

/**
 * Reordering these changes their ordinal() values, so add new ones at the end.
 */
public enum SendYzm {
	LOGIN, // 登录
	REGISTER, // 注册
	MODIFY_PASSWORD, // 修改密码
	BIND_QQ, //绑定qq
	USER_BIND,//绑定手机
	USER_UNTIE;//解绑
}
