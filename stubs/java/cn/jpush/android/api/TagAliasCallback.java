// Stand-in for the JPush SDK (not served): the answer to JPushInterface.setAliasAndTags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	/** code 0 means the alias/tags were set; alias and tags are the ones that were asked for. */
	void gotResult(int code, String alias, Set<String> tags);
}
