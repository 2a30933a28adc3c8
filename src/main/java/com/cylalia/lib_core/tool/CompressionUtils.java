/*
 * Decompresses byte arrays back to text or bytes: gunzipToString reads the GZIP format through
 * GZIPInputStream, while inflateToString goes through inflateBytes, which drives an Inflater over
 * zlib data. Both decoding paths report failure by printing the stack trace and returning null
 * instead of throwing, and closeQuietly releases the streams on the GZIP path.
 */
package com.cylalia.lib_core.tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

public abstract class CompressionUtils {
    /**
     * Closes without reporting checked exceptions: a null argument does nothing, runtime
     * exceptions still propagate, and any other exception from close is dropped.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * 将Gzip格式的byte[]转为String
     *
     * @param bytes Gzip格式的byte[]
     * @param charsetName 字符集名称
     * @return String
     */
    public static String gunzipToString(byte[] bytes, String charsetName) {

        // The input length doubles as the read buffer size, so an empty array gives 0, which
        // GZIPInputStream rejects with IllegalArgumentException; only IOException is caught below,
        // so that case reaches the caller.
        int BUFFER_SIZE = bytes.length;
        ByteArrayInputStream byteStream = null;
        GZIPInputStream zipStream = null;
        try {
            byteStream = new ByteArrayInputStream(bytes);
            zipStream = new GZIPInputStream(byteStream, BUFFER_SIZE);// 解压缩一次最多解压BUFFER_SIZE个字节
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bs = new byte[BUFFER_SIZE];
            int length = 0;
            while ((length = zipStream.read(bs)) != -1) {
                buffer.write(bs, 0, length);
            }

            // An unknown charset name throws UnsupportedEncodingException, which is an
            // IOException, so it also ends in the null return.
            return buffer.toString(charsetName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed because the GZIPInputStream constructor can fail after
            // byteStream exists, leaving zipStream null; closing a ByteArrayInputStream a second
            // time has no effect.
            closeQuietly(zipStream);
            closeQuietly(byteStream);
        }
    }

    /**
     * 使用Inflater解压数据，缓冲区大小取输入长度
     */
    public static byte[] inflateBytes(byte[] input) {
        Inflater decompresser = new Inflater();
        int BUFFER_SIZE = input.length;
        decompresser.setInput(input, 0, input.length);
        byte[] result = null;
        List<Byte> byteList = new ArrayList<>();
        try {
            // Inflates into input-sized chunks until the stream ends or stalls for more input.
            while (!decompresser.finished()) {
                byte[] buf = new byte[BUFFER_SIZE];
                int count = decompresser.inflate(buf);
                // A round that yields nothing while the Inflater wants more input or a preset
                // dictionary means the data is truncated or needs a dictionary; breaking stops an
                // endless loop and returns whatever was inflated so far.
                if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    break;
                }
                for (int i = 0; i < count; i++) {
                    byteList.add(buf[i]);
                }
            }

            result = new byte[byteList.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = byteList.get(i);
            }
        } catch (DataFormatException e) {
            e.printStackTrace();
            return null;
        } finally {
            // end() frees the Inflater's native memory on every path, including the
            // DataFormatException return.
            decompresser.end();
        }
        return result;
    }

    /**
     * 将Zlib格式的byte[]转为String
     *
     * @param bytes Zlib格式的byte[]
     * @param charsetName 字符集名称
     * @return String
     */
    public static String inflateToString(byte[] bytes, String charsetName) {
        byte[] cdata = inflateBytes(bytes);
        if (cdata == null) {
            return null;
        }
        String result = null;
        try {
            result = new String(cdata, 0, cdata.length, charsetName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

}
