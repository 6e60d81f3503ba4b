// Stand-in for the push SDK's Android helpers (no registry serves the SDK): the SDK's other name of
// AndroidUtils.
package cn.jpush.android.util;

public final class AndroidUtil extends AndroidUtils {
}
