// Stand-in for the push SDK's logger (no registry serves the SDK): the SDK's other name of Logger.
package cn.jpush.android.util;

public final class LogUtil extends Logger {
}
