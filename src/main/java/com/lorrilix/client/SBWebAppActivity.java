package com.lorrilix.client;

/**
 * A web app of the apps grid (校园资讯, 学生大数据): the page of extra "url", which carries the
 * user's token, shown as CommonWebActivity shows pages.
 */
public class SBWebAppActivity extends CommonWebActivity {
}
