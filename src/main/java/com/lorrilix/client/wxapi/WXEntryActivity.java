package com.lorrilix.client.wxapi;

import com.umeng.socialize.view.WXCallbackActivity;

/**
 * description 微信分享结果的回调
 */
public class WXEntryActivity extends WXCallbackActivity{

}
