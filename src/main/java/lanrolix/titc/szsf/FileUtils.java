/*
 * Helpers for files under the external storage root and for the app's default shared preferences.
 * Most file methods take a path relative to SDPATH, computed once when the class loads, and prefix
 * it themselves; the write methods create missing directories through DoCreateDir before opening
 * the file. Downloading chains getUrlText into DoWriteTextFile. Failures are swallowed and
 * reported as false, an empty result or null. The preference writers each open the default
 * SharedPreferences for the given context and commit synchronously.
 */
package lanrolix.titc.szsf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FileUtils {
    /**
     * Ends with a slash so relative names are appended directly; it is public and not final, so
     * reassigning it changes where every later call reads and writes.
     */
    public static String SDPATH;
    static {
        SDPATH = Environment.getExternalStorageDirectory().getPath() + "/";
    }

    public static String getFullPath(String AFileOrDir) {
        return SDPATH + AFileOrDir;
    }

    // 获取外部存储上的某个目录文件列表
    public static File[] getFileOrDirList(String ADir) {
        // Never returns null: a missing directory, a plain file or an exception all give an empty
        // array.
        File[] ARes;
        try {
            File AFile = new File(SDPATH + ADir);
            ARes = AFile.listFiles();
            // null when the directory does not exist
            if (ARes == null)
                ARes = new File[0];
        } catch (Exception e) {
            ARes = new File[0];
        }
        return ARes;
    }

    // 获取外部存储上的某个目录文件列表
    public static String[] getFileOrDirNameList(String ADir) {
        File[] AFs = getFileOrDirList(ADir);
        // Same length and order as getFileOrDirList; an entry whose name lookup throws stays null.
        String[] ARes = new String[AFs.length];
        for (int i = 0; i < AFs.length; i++) {
            try {
                ARes[i] = AFs[i].getName();
            } catch (Exception e) {
            }
        }
        return ARes;
    }

    // 在SD卡上创建目录
    public static void DoCreateDir(String ADir) {
        // Stripping SDPATH lets the argument be relative or already full, which the recursion
        // relies on because it passes full parent paths; with SDPATH "/sdcard/", "a/b" targets
        // "/sdcard/a/b", and if "/sdcard/a" is missing it is created first, then b.
        File ADscDir = new File(SDPATH + ADir.replace(SDPATH, ""));
        if (!ADscDir.exists()) {
            String AParentDirName = ADscDir.getParent();
            File AParentDir = new File(AParentDirName);
            // Parents must exist first because mkdir creates only one level.
            if (!AParentDir.exists())
                DoCreateDir(AParentDirName);
            try {
                ADscDir.mkdir();
            } catch (Exception e) {
            }
        }
    }

    // 获取某个完整文件名的目录
    public static String getFilePath(String AFileName) {
        String ARes = "";
        try {
            // Keeps everything before the last slash: "x/y/f.txt" gives "x/y"; a name with no
            // slash, or whose only slash is at index 0, gives "".
            int AEndPos = AFileName.lastIndexOf("/");
            if (AEndPos > 0)
                ARes = AFileName.substring(0, AEndPos);
        } catch (Exception e) {
        }
        return ARes;
    }

    // 将一段文字保存到某个文件
    public static Boolean DoWriteTextFile(String AFileName, String AText) {
        Boolean ARes = false;
        try {
            // An empty directory part makes APath the storage root itself, so top-level files need
            // no directory creation.
            String APathStr = getFilePath(AFileName);
            File APath = new File(SDPATH + APathStr);
            if (!APath.exists())
                DoCreateDir(APathStr);
            // Checked again because DoCreateDir reports nothing; if the directory still does not
            // exist the method returns false without writing.
            if (APath.exists()) {
                String AFullFileName = SDPATH + AFileName;
                File AFile = new File(AFullFileName);
                AFile.createNewFile();
                // Encodes with the platform default charset; the output stream truncates an
                // existing file, so old contents are replaced.
                byte[] bytes = AText.getBytes();
                try (FileOutputStream fout = new FileOutputStream(AFullFileName)) {
                    fout.write(bytes);
                }
                ARes = true;
            }
        } catch (Exception e) {

        }
        return ARes;
    }

    // 将byte保存到某个文件，同名文件已存在时不写入
    public static boolean SaveByteFile(byte[] mdata, String mFileName,
            String mPath) {
        boolean mRes = false;
        try {
            File APath = new File(SDPATH + mPath);
            if (!APath.exists())
                DoCreateDir(mPath);
            if (APath.exists()) {
                // mPath and mFileName are joined with no separator, so mPath must be empty or end
                // with a slash: "img/" and "a.png" give SDPATH + "img/a.png", but "img" would give
                // "imgа.png".
                String AFullFileName = SDPATH + mPath + mFileName;
                File AFile = new File(AFullFileName);
                // An existing file is left untouched and false is returned, so false does not by
                // itself mean an error.
                if (AFile.exists())
                    return mRes;
                AFile.createNewFile();
                try (FileOutputStream fout = new FileOutputStream(AFullFileName)) {
                    fout.write(mdata);
                }
                mRes = true;
            }
        } catch (Exception e) {
        }
        return mRes;
    }

    // 同名文件存在时先删除，然后再写入
    public static boolean SaveByteFileReplacing(byte[] mdata, String mFileName,
            String mPath) {
        boolean mRes = false;
        try {
            File APath = new File(SDPATH + mPath);
            if (!APath.exists())
                DoCreateDir(mPath);
            if (APath.exists()) {
                String AFullFileName = SDPATH + mPath + mFileName;
                File AFile = new File(AFullFileName);
                // Deleting first means the new bytes always replace the old file, unlike
                // SaveByteFile, which refuses when the name is taken.
                if (AFile.exists()) {
                    AFile.delete();
                }
                AFile.createNewFile();
                try (FileOutputStream fout = new FileOutputStream(AFullFileName)) {
                    fout.write(mdata);
                }
                mRes = true;
            }
        } catch (Exception e) {
        }
        return mRes;
    }

    // 读取文本文件
    public static String DoReadTextFile(String AFileName) {
        String ARes = "";
        try {
            String AFullFileName = SDPATH + AFileName;
            File AFile = new File(AFullFileName);
            if (AFile.exists()) {
                FileInputStream fis = new FileInputStream(AFile);
                try {
                    // The buffer is sized by available() and filled by one read call, then decoded
                    // with the platform default charset; a missing file or any failure gives "".
                    byte[] b = new byte[fis.available()];
                    fis.read(b);
                    fis.close();
                    ARes = new String(b);

                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
        }
        return ARes;
    }

    // 从互联网下载某个网址的文本
    public static String getUrlText(String AUrl) {
        String ARes = "";
        HttpURLConnection conn = null;
        try {
            URL url = new URL(AUrl);
            // A plain GET with default settings; an error status makes getInputStream throw, which
            // leads to the null result in the catch.
            conn = (HttpURLConnection) url.openConnection();
            InputStream input = conn.getInputStream();
            // No charset is given, so the text is decoded with the platform default, whereas
            // InputStreamTOString decodes UTF-8.
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuffer sb = new StringBuffer();
            String line;
            while ((line = in.readLine()) != null) {
                // readLine removes line breaks, so each line gets its own back.
                sb.append(line).append('\n');
            }
            ARes = sb.toString();
        } catch (Exception e) {
            // null tells a failed download from an empty text
            ARes = null;
        } finally {
            // Runs on both the success and failure paths, so the connection is released either
            // way.
            if (conn != null)
                conn.disconnect();
        }
        return ARes;
    }

    // 用于urlConnection下载输入流
    public static InputStream StringTOInputStream(String in) {
        // A null argument throws inside the try, so null is returned instead of a stream.
        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(in.getBytes("UTF-8"));
        } catch (Exception e) {
        }
        return is;
    }

    // 用于urlConnection转化为String输出
    public static String InputStreamTOString(InputStream in) {
        String Ares = "";
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            int BUFFER_SIZE = 4096;
            byte[] data = new byte[BUFFER_SIZE];
            int count = -1;
            // Copies in 4096-byte chunks until end of stream; the stream is not closed here, so
            // the caller still owns it, and any read error returns "" even after some bytes were
            // read.
            while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
                outStream.write(data, 0, count);
            }
            data = null;
            Ares = new String(outStream.toByteArray(), "UTF-8");
        } catch (Exception e) {
        }

        return Ares;
    }

    // 从互联网下载某个网址的文本并保存到文件
    public static Boolean DoDownload(String AUrl, String AFileName) {
        Boolean ARes = false;
        try {
            // Only a failed download (null) is skipped; an empty page is still written and
            // produces an empty file.
            String ATxt = getUrlText(AUrl);
            if (ATxt != null)
                ARes = DoWriteTextFile(AFileName, ATxt);
        } catch (Exception e) {
        }
        return ARes;
    }

    /**
     * Unlike the String overload, the File is used as given, not joined to SDPATH.
     */
    public static boolean DoDelFile(File file) {
        if (file.isDirectory()) {// 如果是目录直接返回false
            return false;
        } else {
            return file.delete();// 如果是文件则删除之后返回删除结果
        }
    }

    public static boolean DoDelFile(String AFileName) {
        boolean ARes = false;
        try {
            File Af = new File(SDPATH + AFileName);
            // isFile already implies existence, so directories and missing paths both give false.
            if (Af.isFile()) {
                if (Af.exists()) {
                    ARes = Af.delete();
                }
            }
        } catch (Exception e) {
        }
        return ARes;
    }

    public static void addPreferences(Context context, Map<String, String> map) {
        SharedPreferences mPerferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mPerferences.edit();
        // A null map still commits an empty edit, which changes nothing.
        if (map != null) {
            Set<Entry<String, String>> set = map.entrySet();
            for (Iterator<Entry<String, String>> it = set.iterator(); it
                    .hasNext();) {
                Entry<String, String> entry = it.next();
                mEditor.putString(entry.getKey(), entry.getValue());
            }
        }
        // All entries share one editor, so they are written together by a single commit.
        mEditor.commit();
    }

    public static void addPreferences(Context context, String key, String value) {
        SharedPreferences mPerferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mPerferences.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    public static void addIntPreferences(Context context, String key, int value) {
        SharedPreferences mPerferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mPerferences.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public static String getPreferences(Context context, String key) {
        SharedPreferences mPerferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key gives null.
        return mPerferences.getString(key, null);
    }

    public static int getIntPreferences(Context context, String key) {
        SharedPreferences mPerferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        // A missing key gives -1, so a stored -1 cannot be told apart from an absent key.
        return mPerferences.getInt(key, -1);
    }

    /**
     * 清空所有的preferences
     * */
    public static void cleanPreferences(Context context) {
        SharedPreferences mPerferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mPerferences.edit();
        // Removes every key in the app's default preferences file, not only those written through
        // this class.
        mEditor.clear();
        mEditor.commit();
    }

    /**
     * 移除某一条的数据
     * */
    public static void removePreferences(Context context, String key) {
        SharedPreferences mPerferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        Editor mEditor = mPerferences.edit();
        mEditor.remove(key);
        mEditor.commit();
    }
}
