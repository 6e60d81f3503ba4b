/*
 * Static helpers that read facts about the running Android device and this app: screen size,
 * serial number, the first lines of /proc/cpuinfo, the app's version code, the first non-loopback
 * IPv4 address, the OS release and the model. The methods share no state and can be called in any
 * order. Most catch their own failures and return null (or partial text for the CPU info) instead
 * of throwing.
 */
package lanrolix.titc.szsf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;

public class DeviceUtils {

    // getResolution(获取屏幕尺寸)
    // 返回:屏幕尺寸（格式如:320*480）
    // context:程序上下文
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width comes first, so a display 1080 wide and 1920 high in its current orientation gives
        // "1080*1920".
        return new StringBuilder().append(dm.widthPixels).append("*")
                .append(dm.heightPixels).toString();
    }

    // getSerial(取得当前设备的序列号)
    // 返回:当前手机的序列号
    public static String getSerial() {
        String serial = null;
        try {

            // SystemProperties is reached by reflection; any failure in finding or invoking it is
            // swallowed and leaves serial null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);

            // get is a static method, so the receiver argument passed to invoke is ignored.
            serial = (String) (get.invoke(c, "ro.serialno"));
            System.out.println(serial);

        } catch (Exception e) {

        }
        return serial;
    }

    // getCpuInfo(获取cpu信息)
    // 返回:cpu相关信息字符串
    public static String getCpuInfo() {
        String cpuInfoPath = "/proc/cpuinfo";
        // Both slots start empty so a read that fails partway still produces text for the join
        // below.
        String[] cpuInfo = { "", "" }; // 1-cpu型号 //2-cpu频率
        String[] tokens;
        BufferedReader reader = null;
        try {
            FileReader fr = new FileReader(cpuInfoPath);

            reader = new BufferedReader(fr, 8192);
            // The first two whitespace-separated tokens are skipped and each later one gets a
            // trailing space, so a line "A : x y" yields "x y "; if the file has no line, readLine
            // returns null and both slots stay empty.
            tokens = reader.readLine().split("\\s+");
            for (int i = 2; i < tokens.length; i++) {
                cpuInfo[0] += tokens[i] + " ";
            }
            tokens = reader.readLine().split("\\s+");
            // Only the third token of the second line is kept; a shorter line makes the index fail
            // and leaves slot 1 empty.
            cpuInfo[1] += tokens[2];
        } catch (Exception e) {
            // a short or missing line leaves what was read so far
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException e) {
            }
        }

        // The two slots are joined by one newline, so even a total failure returns "\n", never
        // null.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cpuInfo.length; i++) {
            sb.append(cpuInfo[i]);
            if (i < cpuInfo.length - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    // getPackageVersion(获取安装包的版本号)
    // 返回:安装包的版本号
    // context:程序上下文
    public static Integer getPackageVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        Integer version = null;
        try {
            // Flags 0 asks for no extra package data; if the package is not found the method
            // returns null.
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    // getLocalIpAddress(获取客户端IP地址)
    // 返回:IP地址
    public static String getLocalIpAddress() {
        try {
            // Interfaces are scanned in the order the platform lists them and the first match
            // wins, so with several active networks the result depends on that order.
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) { // 取得本地所有的Ip地址
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) { // 遍历所有Ip地址并返回首个非回环的IPv4地址
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // The IPv4 check runs on the text form of the address, so IPv6 addresses are
                    // skipped.
                    if (!inetAddress.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(inetAddress
                                    .getHostAddress())) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
        }
        // Reached when no address qualifies or listing the interfaces throws SocketException.
        return null;
    }

    /**
     * 获取手机系统的版本信息
     * */
    public static String getOSMessage(){
        String versioncode = null;
        try {
            versioncode = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        return versioncode;
    }

    /**
     * 获取手机厂商型号的信息
     * */
    public static String getPhoneModel(){
        String mName = null;
        try {
            mName = android.os.Build.MODEL;
        } catch (Exception e) {
        }
        return mName;
    }

}
