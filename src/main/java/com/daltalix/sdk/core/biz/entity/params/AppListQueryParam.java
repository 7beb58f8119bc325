/*
 * Adds nothing to PageQueryParam; it is a separate type for app-list queries.
 */
package com.daltalix.sdk.core.biz.entity.params;

public class AppListQueryParam extends PageQueryParam {

}
