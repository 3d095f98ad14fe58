/*
 * Supplies channel identifiers: getChannel reads a string appended to the end of the installed
 * APK, and getFXChannel reads an int from manifest meta-data. ZipCommentReader finds the APK path
 * through Context reflection and parses the trailing block. That block is laid out as content
 * bytes, then a two-byte little-endian length, then the five MAGIC bytes. The first getChannel
 * result, including a fallback default, is cached in a static field for the life of the process.
 */
package com.valmelor.sdk.util;

import android.content.Context;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 渠道号工具箱
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public final class ChannelUtil {
    /**
     * 缓存的渠道号，获取一次之后缓存起来。
     */
    private static String sCacheChannel;

    /**
     * FX渠道ID在meta-data中的键名
     */
    private static final String KEY_FX_CHANNEL = "FX_CHANNEL_ID";

    /**
     * 获取渠道号，渠道号以带标记字节的注释块形式写在APK文件末尾，从中读出。
     *
     * <p>
     * 注意，调用一次之后存放于内存中，无二次调用。
     *
     * @param context {@link Context}，通过context获取APK路径，进而获取zip中的comment内容。
     * @param def     默认值，获取失败返回此值。
     * @return 渠道号
     */
    public static String getChannel(Context context, String def) {
        // The cache is filled only once, so a later call with a different def still returns the
        // first value, even when that value was the earlier default.
        if (sCacheChannel == null) {
            sCacheChannel = getChannelInternal(context, def);
        }
        return sCacheChannel;
    }

    private static String getChannelInternal(Context context, String defaultVal) {
        // Any failure yields defaultVal instead of propagating, whether it comes from reflection,
        // I/O, a missing marker or a bad length.
        try {
            String apkPath = ZipCommentReader.getApkPath(context);
            return ZipCommentReader.readComment(new File(apkPath));
        } catch (Exception e) {
            return defaultVal;
        }
    }

    public static int getFXChannel(Context context) {
        return MetaUtils.getInt(context, KEY_FX_CHANNEL);
    }

    // Because it is an IOException, readComment can report a malformed block through its existing
    // throws clause.
    static class CommentException extends IOException {
        CommentException(String message) {
            super(message);
        }
    }

    private static class ZipCommentReader {
        private static final String CHARSET_NAME = "UTF-8";

        private static final int COMMENT_LENGTH_SIZE = 2;

        private static final byte[] MAGIC = {0x21, 0x5A, 0x58, 0x4B, 0x21};

        /**
         * 读取文件末尾的注释块，其结构为：注释内容 + 2字节小端序的内容长度 + MAGIC 标记。
         *
         * @param file 读取拿个file的注释
         * @return 注释内容
         * @throws IOException 无标记/无注释
         */
        static String readComment(File file) throws IOException {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(file, "r");
                // Every offset below is measured back from the end of the file.
                long fileLength = raf.length();

                byte[] magicBuffer = new byte[MAGIC.length];

                // 读取文件末尾的标记字节
                raf.seek(fileLength - MAGIC.length);
                raf.readFully(magicBuffer);
                if (!hasMagic(magicBuffer)) {
                    throw new CommentException("Zip comment magic bytes not found");
                }
                // 跳转到标记之前，读取小端序的注释长度
                raf.seek(fileLength - MAGIC.length - COMMENT_LENGTH_SIZE);
                short commentLength = readShortLe(raf);
                // A stored length above 32767 reads back as a negative short and is rejected here
                // along with zero.
                if (commentLength <= 0) {
                    throw new CommentException("Zip comment content not found");
                }
                // 长度正常，计算取注释的跳转位置
                raf.seek(fileLength - MAGIC.length - COMMENT_LENGTH_SIZE - commentLength);
                byte[] content = new byte[commentLength];
                // 读取注释
                raf.readFully(content);
                // 返回注释的字符串
                return new String(content, CHARSET_NAME);
            } finally {
                // The file is closed on both the success and the exception paths.
                if (raf != null) {
                    raf.close();
                }
            }
        }

        /**
         * Tries publicSourceDir, then sourceDir, then getPackageCodePath, and returns the first
         * non-null path. A non-Context argument makes invoke throw, which getChannelInternal also
         * turns into the default.
         */
        static String getApkPath(Object context) throws ClassNotFoundException, InvocationTargetException,
                IllegalAccessException, NoSuchFieldException, NoSuchMethodException {
            Class<?> clazz = Class.forName("android.content.Context");
            Class<?> infoClazz = Class.forName("android.content.pm.ApplicationInfo");
            Method getApplicationInfo = clazz.getMethod("getApplicationInfo");
            Object info = getApplicationInfo.invoke(context);
            Field publicSourceDir = infoClazz.getField("publicSourceDir");
            String path = (String) publicSourceDir.get(info);
            if (path != null) {
                return path;
            }
            // publicSourceDir 为空时使用 sourceDir 兜底
            Field sourceDir = infoClazz.getField("sourceDir");
            path = (String) sourceDir.get(info);
            if (path != null) {
                return path;
            }
            // 仍为空时使用 getPackageCodePath() 兜底
            Method packageCodePath = clazz.getMethod("getPackageCodePath");
            return (String) packageCodePath.invoke(context);
        }

        private static short readShortLe(DataInput raf) throws IOException {
            byte[] buffer = new byte[2];
            raf.readFully(buffer);
            // For example, bytes 0x0A then 0x00 decode to 10 in little-endian order.
            return ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).getShort(0);
        }

        private static boolean hasMagic(byte[] buffer) {
            // Keeps the index loop below from running past a buffer shorter than MAGIC.
            if (buffer.length != MAGIC.length) {
                return false;
            }
            for (int i = 0; i < MAGIC.length; i++) {
                if (buffer[i] != MAGIC[i]) {
                    return false;
                }
            }
            return true;
        }
    }
}
