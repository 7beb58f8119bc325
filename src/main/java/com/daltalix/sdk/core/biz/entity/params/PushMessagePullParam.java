/*
 * Inherits every paging field from PageQueryParam and adds none; used for push-message pulls.
 */
package com.daltalix.sdk.core.biz.entity.params;

public class PushMessagePullParam extends PageQueryParam {

}
