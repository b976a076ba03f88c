package com.zalneno.mobile.hitax.nst.model;

/**
 * 税务公告
 */
public class PublicNoticeInfo extends BaseInfo {
}
