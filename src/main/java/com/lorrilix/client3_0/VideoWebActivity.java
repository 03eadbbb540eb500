package com.lorrilix.client3_0;

import com.lorrilix.client.CommonWebActivity;

/**
 * The school tab's online class (在线课堂): the page of extra "url" under extra "title", shown as
 * CommonWebActivity shows pages.
 */
public class VideoWebActivity extends CommonWebActivity {
}
